package WelbeLor;

/**
 * A mutation sent to the monday.com API: the client of MondayUtils, errors read at monday.com's
 * message and code paths, and update_multiple_users paged by 200 users.
 */
public class MondayRequest
  extends AbstractMutationRequest
{
  @Override
  protected HttpRequest createTransport(Connection2 connection)
    throws DriverException
  {
    return MondayUtils.createClient(connection);
  }
  
  @Override
  protected ResponseHandler createResultHandler()
  {
    return new ResponseHandler(MondayUtils.errorMessagePaths, MondayUtils.errorCodePaths);
  }
  
  /** update_multiple_users takes at most 200 user updates per call. */
  @Override
  protected int getOffset(String name)
  {
    // The name is matched without regard to case; every other mutation gets 0.
    return FilterUtils.equalsIgnoreCase(name, "update_multiple_users") ? 200 : 0;
  }
}
