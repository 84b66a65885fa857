package WelbeLor;

/**
 * An error an HttpInterceptor raises while it prepares a request or reads a response.
 */
public class HttpProcessingException extends DriverException {
   public HttpProcessingException(String message) {
      super(message);
   }

   /**
    * Keeps the cause so the underlying failure stays in the stack trace.
    */
   public HttpProcessingException(String message, Throwable cause) {
      super(message, cause);
   }
}
