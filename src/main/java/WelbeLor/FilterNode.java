package WelbeLor;

/**
 * A node of a filter or expression tree.
 */
public interface FilterNode
{
	/** The constant value of this node, null when it is not a constant. */
	default ColumnValue getLiteral()
	{
		// Non-constant nodes rely on this default; a constant node overrides it.
		return null;
	}
}
