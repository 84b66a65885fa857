package WelbeLor;

/**
 * A parsed INSERT, UPDATE, DELETE or grouped statement: the target table, the column assignments
 * (SET columns, or the columns of an INSERT), the WHERE filter and the query its rows may come from
 * ("SELECT Name FROM Tasks#TEMP").
 */
public abstract class ParsedStatement {
  private final RequestTarget target;
  private ExprList<Condition> assignments;
  private final FilterNode where;
  private final String sourceQuery;

  protected ParsedStatement(TableName table, ExprList<Condition> assignments, FilterNode where, String sourceQuery) {
    // A null list becomes an empty one. The target is built on this same list, so entries added
    // through either one show in both.
    this.assignments = assignments == null ? new ExprList<Condition>() : assignments;
    this.target = new RequestTarget(table, this.assignments);
    this.where = where;
    this.sourceQuery = sourceQuery;
  }

  public RequestTarget getTarget() {
    return target;
  }

  public ExprList<Condition> getAssignments() {
    return assignments;
  }

  /**
   * Replaces only this statement's list. The target keeps the list it was built with.
   */
  public void setAssignments(ExprList<Condition> assignments) {
    this.assignments = assignments;
  }

  /** The WHERE filter, null when there is none. */
  public FilterNode getWhere() {
    return where;
  }

  /** The text of the query the rows come from, null when the statement gives its own values. */
  public String getSourceQuery() {
    return sourceQuery;
  }

  /**
   * The temporary table that carries a batch's per-row input objects: the target table's name with
   * the suffix #REFERENCE ("Users#REFERENCE").
   */
  public String getReferenceTableName() {
    // Uses only the table part of the name, e.g. "Users" gives "Users#REFERENCE".
    return target.getTableName().getTable() + "#REFERENCE";
  }

  /** The assignments to the named column (and table, when one is given). */
  public ExprList<Condition> findAssignments(String column, String table) {
    ExprList<Condition> found = new ExprList<Condition>();
    // Returns an empty list, never null, when nothing matches. A reference without a table matches
    // any table, and a null table argument matches every reference.
    for (Condition condition : assignments) {
      ColumnExpression ref = condition.getColumnReference();
      if (ref != null && FilterUtils.equalsIgnoreCase(ref.getName(), column)
          && (table == null || ref.getTable() == null || FilterUtils.equalsIgnoreCase(ref.getTable().getName(), table))) {
        found.add(condition);
      }
    }
    return found;
  }
}
