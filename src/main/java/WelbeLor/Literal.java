package WelbeLor;

import java.sql.Types;

/**
 * A literal of a statement's text, held unquoted; null text is the NULL literal.
 */
public class Literal extends Expression
{
	private final String text;

	public Literal(String text)
	{
		// A NULL literal has type NULL; any text is VARCHAR, even text that looks like a number.
		super(null, text == null ? Types.NULL : Types.VARCHAR);
		this.text = text;
	}

	/** The literal's text without its quotes, null for NULL. */
	public String getText()
	{
		return text;
	}

	@Override
	public ColumnValue getLiteral()
	{
		return text == null ? ColumnValue.nullValue() : new ColumnValue(ValueKind.STRING, text);
	}
}
