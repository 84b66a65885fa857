package WelbeLor;

/**
 * How many values of a column one request can take: a restricted IN list up to a limit, values
 * evaluated one by one, or a single final value.
 */
public class ColumnRule
{
	/** How a column's values are sent. */
	public enum RuleMode
	{
		RestrictedIn, EvaluativeIn, Ultimate
	}

	private final RuleMode mode;
	private final int limit;

	public ColumnRule(RuleMode mode)
	{
		// A limit of -1 means no limit on the number of values.
		this(mode, -1);
	}

	/** limit: the most values in one request, -1 for no limit. */
	public ColumnRule(RuleMode mode, int limit)
	{
		this.mode = mode;
		this.limit = limit;
	}

	/** True when the column takes more than one value. */
	public boolean isMultiValue()
	{
		if (mode == RuleMode.EvaluativeIn)
			return true;
		// RestrictedIn with limit 1 takes a single value, while -1 or a limit above 1 takes
		// several. Ultimate never takes several.
		return mode == RuleMode.RestrictedIn && (limit < 0 || limit > 1);
	}

	public RuleMode getMode()
	{
		return mode;
	}

	/** The most values in one request, -1 for no limit. */
	public int getLimit()
	{
		return limit;
	}
}
