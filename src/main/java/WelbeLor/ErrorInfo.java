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
		final int code = error instanceof DriverException ? ((DriverException) error).getCode() : 0;
		return new ErrorInfo(FilterUtils.messageOf(error), code);
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
