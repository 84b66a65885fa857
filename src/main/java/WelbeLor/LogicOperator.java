package WelbeLor;

/**
 * The logic operator joining the two sides of a filter node.
 */
public enum LogicOperator
{
	/**
	 * Ordinals follow this order: Unknown 0, And 1, Or 2.
	 */
	Unknown,
	And,
	Or
}
