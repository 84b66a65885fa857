package WelbeLor;

/**
 * A NOT around one filter node.
 */
public class UnaryNode implements FilterNode
{
	private final FilterNode child;

	public UnaryNode(FilterNode child)
	{
		// The node the NOT applies to, kept as given.
		this.child = child;
	}

	public FilterNode getChild()
	{
		return child;
	}
}
