package WelbeLor;

import java.sql.Types;

/**
 * A call of a named function on its arguments; a call without a name stands for its one argument.
 */
public class FunctionCall implements FilterNode, Evaluable
{
	private final ArgumentList arguments;
	private final String name;
	private final String schema;

	public FunctionCall(ArgumentList arguments, String name, String schema)
	{
		this.arguments = arguments;
		this.name = name;
		this.schema = schema;
	}

	/** The function name, null for a call that stands for its argument. */
	public String getName()
	{
		return name;
	}

	/** The schema that qualifies the name, or null. */
	public String getSchema()
	{
		return schema;
	}

	public ExprList getParameters()
	{
		return arguments;
	}

	/** Binds the arguments; a named call's result type is not known here and is left as OTHER. */
	@Override
	public void bind(EvalContext ctx) throws Exception
	{
		// Every argument is bound before the result type is set, so a named call's OTHER is not
		// overwritten by an argument's type. An unnamed call keeps the type its single argument
		// set.
		for (FilterNode argument : arguments)
			evaluableOf(argument).bind(ctx);
		if (name != null)
			ctx.setResultType(Types.OTHER);
	}

	/** Only a call without a name is evaluated here: it gives its argument's value. */
	@Override
	public EvalResult evaluate(DataRow row) throws Exception
	{
		// A named call, or an unnamed one with zero or several arguments, has no value here. For
		// an unnamed call the error names null.
		if (name != null || arguments.size() != 1)
			throw ErrorFactory.error("The function {0} cannot be evaluated here", name);
		return evaluableOf(arguments.get(0)).evaluate(row);
	}

	/**
	 * An argument has a value only when it is Evaluable itself or an Expression holding an
	 * Evaluable. Any other kind fails both bind and evaluate.
	 */
	private static Evaluable evaluableOf(FilterNode argument) throws DriverException
	{
		if (argument instanceof Evaluable)
			return (Evaluable) argument;
		if (argument instanceof Expression && ((Expression) argument).getEvaluable() != null)
			return ((Expression) argument).getEvaluable();
		throw ErrorFactory.error("The argument {0} has no value here", argument);
	}
}
