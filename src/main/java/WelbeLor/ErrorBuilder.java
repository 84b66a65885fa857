package WelbeLor;

/**
 * Builds an ErrorInfo from a message pattern with {0}-style placeholders and a code.
 */
public class ErrorBuilder {

	private final String message;
	/**
	 * 0 unless setCode is called.
	 */
	private int code;

	private ErrorBuilder(String message) {
		this.message = message;
	}

	/** A builder whose message is the pattern with its placeholders filled. */
	public static ErrorBuilder create(String pattern, Object... args) {
		// The placeholders are filled at once, so later changes to the arguments do not reach the
		// message.
		return new ErrorBuilder(ErrorFactory.format(pattern, args));
	}

	public ErrorBuilder setCode(int code) {
		this.code = code;
		return this;
	}

	public ErrorInfo build() {
		return new ErrorInfo(message, code);
	}
}
