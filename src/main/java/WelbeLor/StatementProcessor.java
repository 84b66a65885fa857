package WelbeLor;

/**
 * A plug-in the engine hands a parsed statement to, with the connection it runs on.
 */
public interface StatementProcessor {
  /**
   * Runs the command on the given connection. Failures reach the caller as DriverException.
   */
  void process(Connection2 connection, Callback callback, Visitable command) throws DriverException;
}
