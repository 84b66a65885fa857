package WelbeLor;

import java.text.MessageFormat;

/**
 * Static helpers that build the driver's errors.
 */
public class ErrorFactory {

    /** Fills the {0}-style placeholders of a message. */
    public static String format(String pattern, Object... args) {
        // With no arguments the pattern is returned raw, and braces and apostrophes stay as
        // written.
        if (args == null || args.length == 0)
            return pattern;
        // Doubling apostrophes makes MessageFormat print them literally. Otherwise "can't {0}"
        // would read the rest as quoted text and leave {0} unfilled.
        return new MessageFormat(pattern.replace("'", "''")).format(args);
    }

    /** An error with a formatted message. */
    public static DriverException error(String pattern, Object... args) {
        return new DriverException(format(pattern, args));
    }

    /** Wraps any throwable as a DriverException; a DriverException is returned as it is. */
    public static DriverException wrap(Throwable e) {
        if (e instanceof DriverException)
            return (DriverException) e;
        // The message comes from FilterUtils.messageOf, and the original stays as the cause.
        return new DriverException(FilterUtils.messageOf(e), e);
    }

    /** A numbered error of the dialect layer. */
    public static DriverException create(int code) {
        String message;
        switch (code) {
            // Only codes 406 to 409 have text; any other code gets "error <code>".
            case 406: message = "auto-increment column must be a primary key"; break;
            case 407: message = "only one auto-increment column"; break;
            case 408: message = "auto-increment column must be SMALLINT, INTEGER or BIGINT"; break;
            case 409: message = "auto-increment column cannot be part of a composite primary key"; break;
            default: message = "error " + code; break;
        }
        return new DriverException(code, message);
    }

    /** True when the error is a DriverException marked retryable. */
    public static boolean isRetryable(Exception e) {
        // Any exception that is not a DriverException is never retryable.
        return e instanceof DriverException && ((DriverException) e).isRetryable();
    }

    /** A retryable error with that message, keeping the original error as its cause. */
    public static DriverException createRetryable(String message, DriverException cause) {
        // Only the message and the cause are taken; the cause's code, properties and delay are not
        // carried over.
        DriverException e = withCause(message, cause);
        e.setRetryable(true);
        return e;
    }

    /** Sets the delay in milliseconds before the error's request may be retried. */
    public static void setRetryDelay(DriverException e, int millis) {
        e.setRetryDelay(millis);
    }

    /** The error an ErrorInfo describes: its message and code. */
    public static DriverException create(ErrorInfo info) {
        return new DriverException(info.getCode(), info.getMessage());
    }

    /** An error in the connection's configuration. */
    public static DriverException configurationError(String message) {
        // No code or properties are set.
        return new DriverException(message);
    }

    /** An error for a value outside the allowed ones. */
    public static DriverException invalidValueError(String message) {
        return new DriverException(message);
    }

    /** A builder of an error whose message is the pattern with its {0}-style placeholders filled. */
    public static MessageException.Builder create(String pattern, Object... args) {
        // This shares its name with create(int) and create(ErrorInfo) but returns a builder, not
        // an exception.
        return new MessageException.Builder().message(pattern, args);
    }

    public static DriverException fromError(ErrorInfo info) {
        return create(info);
    }

    /** An operation the table or column does not allow. */
    public static DriverException invalidOperation(ErrorInfo info) {
        return create(info);
    }

    /** An error with that message, keeping the original error as its cause. */
    public static DriverException withCause(String message, Throwable cause) {
        return new DriverException(message, cause);
    }

    public static DriverException fromMessage(Throwable error) {
        return wrap(error);
    }

    public static DriverException fromDetail(DetailedError detail) {
        return new DriverException(detail.getMessage());
    }
}
