package WelbeLor;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * A comparison: left operand, operator, right operand. The (value, operator, mode) form has no left
 * operand: it compares the column of the group it belongs to.
 */
public class Condition extends Expression
{
	private final FilterNode left;
	private final Operator operator;
	private final FilterNode right;

	public Condition(FilterNode left, Operator operator, FilterNode right)
	{
		// A comparison always has SQL type BOOLEAN.
		super(null, Types.BOOLEAN);
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Condition(Expression value, Operator operator, PropagationMode propagationMode)
	{
		// The propagation mode is not kept. The left operand stays null, so getColumn and
		// getColumnReference return null for this form.
		this(null, operator, value);
	}

	public Operator getOperator()
	{
		return operator;
	}

	public FilterNode getLeft()
	{
		return left;
	}

	public FilterNode getRight()
	{
		return right;
	}

	/** The right operand as an expression, null when it is another kind of node. */
	public Expression getExpression()
	{
		return right instanceof Expression ? (Expression) right : null;
	}

	/** The left operand when it is a column reference, else null. */
	public ColumnExpression getColumnReference()
	{
		return left instanceof ColumnExpression ? (ColumnExpression) left : null;
	}

	/** The name of the left column, null when the left operand is not a column. */
	public String getColumn()
	{
		ColumnExpression column = getColumnReference();
		return column != null ? column.getName() : null;
	}

	@Override
	public List<FilterNode> getChildren()
	{
		// Arrays.asList accepts the null left operand of the (value, operator, mode) form. The
		// list is fixed-size.
		return Arrays.asList(left, right);
	}

	@Override
	public Expression withChildren(List<FilterNode> children)
	{
		// Expects exactly two children, left then right, in the order getChildren gives them. The
		// operator is carried over.
		return new Condition(children.get(0), operator, children.get(1));
	}
}
