package WelbeLor;

/**
 * A statement opened on a protocol channel.
 */
public interface ChannelStatement {
}
