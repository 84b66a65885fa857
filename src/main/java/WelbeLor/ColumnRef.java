package WelbeLor;

/**
 * A column named in a statement's text, without a qualifying table.
 */
public class ColumnRef extends ColumnExpression
{
	public ColumnRef(String name)
	{
		// No qualifying table, and the type stays Types.OTHER.
		super(null, name);
	}
}
