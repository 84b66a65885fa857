package WelbeLor;

/**
 * A node of a filter or expression tree.
 */
public interface FilterNode
{
}
