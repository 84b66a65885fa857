package WelbeLor;

/**
 * The kind of a SQL statement.
 */
public enum StatementType
{
	/**
	 * Declared first, so its ordinal is 0; reordering the constants changes every ordinal.
	 */
	UNKNOWN,
	SELECT,
	INSERT,
	UPDATE,
	DELETE
}
