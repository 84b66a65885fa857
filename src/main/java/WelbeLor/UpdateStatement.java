package WelbeLor;

/**
 * An UPDATE: the columns it sets and the WHERE filter of the rows it changes.
 */
public class UpdateStatement extends ParsedStatement {
  public UpdateStatement(TableName table, ExprList<Condition> assignments, FilterNode where, String sourceQuery) {
    // Every part goes to ParsedStatement; an UPDATE adds no state of its own.
    super(table, assignments, where, sourceQuery);
  }
}
