package WelbeLor;

/**
 * A statement that writes a group of rows to its target as one.
 */
public class GroupStatement extends ParsedStatement {
  /**
   * Keeps nothing of its own; all four parts go to ParsedStatement.
   */
  public GroupStatement(TableName table, ExprList<Condition> assignments, FilterNode where, String sourceQuery) {
    super(table, assignments, where, sourceQuery);
  }
}
