package WelbeLor;

/**
 * The assignment of a value to a column (SET Name = 'x', or a column of an INSERT); without a value
 * it only names the column.
 */
public class Assignment extends Condition {
  public Assignment(String column, ValueExpr value) {
    // The column is unqualified, and the value may be null, which leaves a condition that only
    // names the column.
    super(new ColumnRef(column), Operator.EQUAL, value);
  }

  public Assignment(String column) {
    this(column, null);
  }

  public String getColumnName() {
    return getColumn();
  }

  /** The assigned value, null when the assignment has none. */
  @Override
  public ColumnValue getValue() {
    Expression value = getExpression();
    // A null value is returned as null rather than passed on.
    return value == null ? null : value.getValue();
  }
}
