package WelbeLor;

/**
 * The kind of a constant value: a string or SQL NULL.
 */
public enum ValueKind
{
	STRING,
	/**
	 * SQL NULL, not the text "null"; ValueExpr gives it type NULL.
	 */
	NULL
}
