package WelbeLor;

/**
 * An ASN.1 encoding error with a numeric code.
 */
public class ValidationException extends Exception {

	private final int code;

	public ValidationException(int code, String message) {
		super(message);
		// Kept apart from the message; callers read it through getCode.
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
