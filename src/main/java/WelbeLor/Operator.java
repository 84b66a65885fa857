package WelbeLor;

/**
 * The comparison operator of a condition.
 */
public enum Operator
{
	/**
	 * Ordinals follow this order, so inserting a constant shifts the later ones.
	 */
	EQUAL, NOT_EQUAL, IN, NOT_IN, IS, IS_NOT, CONTAINS, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL
}
