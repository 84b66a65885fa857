package WelbeLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * The driver's one checked exception: a message, an optional cause, an int code and a property map.
 * An error answered by a remote service may be retryable after a delay.
 */
public class DriverException extends Exception {
    /**
     * Kept here rather than passed to Exception, so getMessage returns this field and setMessage
     * can replace it.
     */
    private String message;
    /**
     * 0 when no code was given.
     */
    private int code;
    /**
     * Names are matched without regard to case. getProperties returns this live map.
     */
    private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private boolean retryable;
    private int retryDelay;

    public DriverException() {
    }

    public DriverException(String message) {
        this.message = message;
    }

    public DriverException(String message, Throwable cause) {
        // super(cause) alone would make Throwable's message the cause's toString; getMessage
        // returns this message instead.
        super(cause);
        this.message = message;
    }

    public DriverException(int code, String message) {
        this(message);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** Lets a subclass built through the no-arg constructor supply its text. */
    protected void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /** The delay in milliseconds before a retry. */
    public int getRetryDelay() {
        // 0 unless setRetryDelay is called.
        return retryDelay;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }
}
