/*
 * Joins two filter nodes by a logic operator; BaseFilter walks both sides when the operator is And
 * and leaves any other such node to the client.
 */
package WelbeLor;

/**
 * Two filter nodes joined by AND or OR.
 */
public class BinaryNode implements FilterNode
{
	private final LogicOperator operator;
	private final FilterNode left;
	private final FilterNode right;

	public BinaryNode(LogicOperator operator, FilterNode left, FilterNode right)
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public LogicOperator getLogicOperator()
	{
		return operator;
	}

	/**
	 * Same value as getLogicOperator.
	 */
	public LogicOperator getOperator()
	{
		return getLogicOperator();
	}

	public FilterNode getLeft()
	{
		return left;
	}

	public FilterNode getRight()
	{
		return right;
	}
}
