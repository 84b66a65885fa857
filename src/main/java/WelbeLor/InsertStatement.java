package WelbeLor;

/**
 * An INSERT: the columns and values it sets, or the query its rows come from.
 */
public class InsertStatement extends ParsedStatement {
  /**
   * Keeps nothing of its own; all four parts go to ParsedStatement.
   */
  public InsertStatement(TableName table, ExprList<Condition> assignments, FilterNode where, String sourceQuery) {
    super(table, assignments, where, sourceQuery);
  }
}
