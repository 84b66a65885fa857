package WelbeLor;

/**
 * The table a statement writes to, with the assignments it carries.
 */
public class RequestTarget {
  private final TableName tableName;
  /**
   * Not final: setAssignments replaces the whole list, while the table name stays fixed.
   */
  private ExprList<Condition> assignments;

  public RequestTarget(TableName tableName, ExprList<Condition> assignments) {
    this.tableName = tableName;
    this.assignments = assignments;
  }

  public TableName getTableName() {
    return tableName;
  }

  public ExprList<Condition> getAssignments() {
    return assignments;
  }

  public void setAssignments(ExprList<Condition> assignments) {
    this.assignments = assignments;
  }
}
