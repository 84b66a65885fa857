package WelbeLor;

/**
 * Runs around each HTTP request: prepares the request before it is sent and reads the response after.
 */
public interface HttpInterceptor {
   /**
    * Both methods signal failure with HttpProcessingException, which is a DriverException.
    */
   void prepareRequest(RequestContext ctx) throws HttpProcessingException;

   void processResponse(HttpExchange exchange) throws HttpProcessingException;
}
