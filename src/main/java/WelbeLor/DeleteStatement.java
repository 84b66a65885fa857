package WelbeLor;

/**
 * A DELETE: the WHERE filter of the rows it removes.
 */
public class DeleteStatement extends ParsedStatement {
  /**
   * Takes the same parts as the other parsed statements; the filter chooses the rows to remove.
   */
  public DeleteStatement(TableName table, ExprList<Condition> assignments, FilterNode where, String sourceQuery) {
    super(table, assignments, where, sourceQuery);
  }
}
