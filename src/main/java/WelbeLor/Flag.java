package WelbeLor;

/**
 * A marker a filter puts into its results. FALLBACK: the server may return rows the filter
 * excludes, so the client filters the rows again.
 */
public enum Flag
{
	/**
	 * The only constant, so a check for any flag is a check for this one.
	 */
	FALLBACK
}
