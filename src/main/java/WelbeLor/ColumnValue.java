package WelbeLor;

/**
 * A constant value of a statement: its kind and its text.
 */
public class ColumnValue implements FilterNode
{
	private final ValueKind kind;
	private final String text;

	public ColumnValue(ValueKind kind, String text)
	{
		this.kind = kind;
		// The text is dropped for NULL, so asString and toString never return leftover text for a
		// NULL value.
		this.text = kind == ValueKind.NULL ? null : text;
	}

	/** SQL NULL. */
	public static ColumnValue nullValue()
	{
		return new ColumnValue(ValueKind.NULL, null);
	}

	public ValueKind getKind()
	{
		return kind;
	}

	/** The text of the value, or the given default when it is NULL. */
	public String asString(String defaultValue)
	{
		return kind == ValueKind.NULL ? defaultValue : text;
	}

	@Override
	public String toString()
	{
		// NULL renders as the SQL keyword, not as a Java null.
		return kind == ValueKind.NULL ? "NULL" : text;
	}

	/** A constant value is a node whose literal is itself. */
	@Override
	public ColumnValue getLiteral()
	{
		return this;
	}
}
