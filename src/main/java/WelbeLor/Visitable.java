package WelbeLor;

/**
 * A command of the engine: it carries the execution context of one statement.
 */
public interface Visitable {
  /**
   * The statement's execution context, not a statement object.
   */
  ExecutionContext getStatement();
}
