package WelbeLor;

/**
 * Receives the events of a protocol channel.
 */
public interface ChannelListener {
}
