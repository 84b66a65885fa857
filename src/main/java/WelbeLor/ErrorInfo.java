package WelbeLor;

/**
 * The description of an error: its message and numeric code.
 */
public class ErrorInfo {

	private final String message;
	private final int code;

	public ErrorInfo(String message, int code) {
		this.message = message;
		this.code = code;
	}

	/** The message and, for a DriverException, the code of an error. */
	public static ErrorInfo from(Throwable error) {
		// Only a DriverException carries a code; any other throwable gets 0, the same code the
		// one-argument constructor gives.
		final int code = error instanceof DriverException ? ((DriverException) error).getCode() : 0;
		return new ErrorInfo(FilterUtils.messageOf(error), code);
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	public ErrorInfo(String message) {
		this(message, 0);
	}

	/** Collects the message and code of an ErrorInfo. */
	public static class Builder {

		private String message;
		private int code;

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder code(int code) {
			this.code = code;
			return this;
		}

		/**
		 * A field never set stays null for the message and 0 for the code.
		 */
		public ErrorInfo build() {
			return new ErrorInfo(message, code);
		}
	}
}
