package WelbeLor;

/**
 * Sends one request for a write or procedure call, reading its answer through the request context.
 */
public interface MutationExecutor
{
  void execute(RequestContext requestContext)
    throws DriverException;
  
  /**
   * Text naming the request this executor sends.
   */
  String getDescription();
}
