package WelbeLor;

/**
 * Signals compressed data that cannot be decoded.
 */
public class CorruptDataException extends ProtocolException {

    public CorruptDataException() {
        // Every instance carries this same fixed message.
        super("Compressed data is corrupt");
    }
}
