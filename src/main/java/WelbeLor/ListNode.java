package WelbeLor;

/**
 * The list of an IN condition: its items in order.
 */
public class ListNode implements FilterNode
{
	private final FilterNode[] items;

	public ListNode(FilterNode... items)
	{
		// The array is kept as passed, not copied, and getItems returns that same array.
		this.items = items;
	}

	public FilterNode[] getItems()
	{
		return items;
	}
}
