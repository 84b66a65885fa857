package WelbeLor;

/**
 * A plug-in the engine runs for a statement: it reads the statement from the context and writes
 * its result rows back to it.
 */
public interface QueryExecutor {
   String getName();

   /**
    * Failures surface as DriverException.
    */
   void execute(ExecutionContext context) throws DriverException;
}
