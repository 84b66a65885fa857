package WelbeLor;

/**
 * A condition the engine adds itself rather than the statement's text, such as the key condition
 * of a join, whose values arrive one at a time.
 */
public class SpecialNode extends Condition
{
	public SpecialNode(FilterNode left, Operator operator, FilterNode right)
	{
		// Adds no state of its own; only the type marks the condition as engine-made.
		super(left, operator, right);
	}
}
