package WelbeLor;

import java.sql.Types;

/**
 * An expression that is one constant value.
 */
public class ValueExpr extends Expression
{
	private final ColumnValue value;

	public ValueExpr(ColumnValue value)
	{
		// No column; a NULL value gets type NULL, every other value VARCHAR.
		super(null, value.getKind() == ValueKind.NULL ? Types.NULL : Types.VARCHAR);
		this.value = value;
	}

	@Override
	public ColumnValue getLiteral()
	{
		return value;
	}
}
