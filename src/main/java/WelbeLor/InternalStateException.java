package WelbeLor;

/**
 * An unchecked error for a state the code never expects to reach.
 */
public class InternalStateException extends IllegalStateException {

    /**
     * Unchecked, so methods can throw it without declaring it.
     */
    public InternalStateException(String message) {
        super(message);
    }

    public InternalStateException(Throwable cause) {
        super(cause);
    }
}
