package WelbeLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import WelbeLor.ColumnRule.RuleMode;
import WelbeLor.FilterHelper.ValueType;

/**
 * The base of a filter visitor. It walks a WHERE filter and turns the conditions it can into
 * arguments of the request, which the query reader reads (getArguments); the nodes the client must
 * still evaluate collect in results (getResults).
 */
public class BaseFilter
{
	public BaseFilter(ParentContext context) throws DriverException
	{
		// A copy of the context's column array, so this list stays independent of the array.
		columns = new ArrayList<ColumnMeta>(Arrays.asList(context.getColumns()));
	}

	/** The nodes, and flags, left to the client. */
	public List<Object> getResults()
	{
		return results;
	}

	/** The request arguments recorded so far, in order. */
	public List<Argument> getArguments()
	{
		return arguments;
	}

	/**
	 * Visits a filter node. Both sides of an AND are visited, and a condition becomes an argument
	 * when its column has a rule its values fit and an argument for its operator. Arguments only
	 * narrow the request together, so an OR, a NOT, a condition below a NOT and any other node go to
	 * results.
	 */
	public void visitNode(FilterNode node, boolean notFilterBelow) throws DriverException
	{
		if (node instanceof BinaryNode && ((BinaryNode) node).getLogicOperator() == LogicOperator.And)
		{
			FilterNode left = ((BinaryNode) node).getLeft();
			FilterNode right = ((BinaryNode) node).getRight();
			// The left side is visited first, so its arguments are recorded before the right
			// side's.
			visitNode(left, notFilterBelow);
			visitNode(right, notFilterBelow);
			// the AND is left to the client only when neither side narrows the request
			if (results.contains(left) && results.contains(right))
				results.add(node);
		}
		else if (node instanceof Condition && !notFilterBelow)
		{
			// A condition below a NOT never becomes an argument, because negating it would widen
			// the request.
			visitCondition((Condition) node);
		}
		else
		{
			results.add(node);
		}
	}

	private void visitCondition(Condition node) throws DriverException
	{
		// The turned-around copy is what gets converted, while results and origins refer back to
		// node.
		Condition cond = prepareCondition(node);
		Operator operator = cond.getOperator();
		ValueHolder leftValue = new ValueHolder();
		ValueHolder rightValue = new ValueHolder();
		// On any failure the original node, not the copy, is left to the client.
		if (!FilterHelper.resolveValues(cond, leftValue, rightValue, columns, operator, null)
				|| !fitsRule(resolveRule(cond, leftValue.getColumn()), rightValue)
				|| getOperation(leftValue.getColumn(), operator) == null)
		{
			results.add(node);
			return;
		}

		// Recorded before converting, so addConditionArgument attributes its arguments to the
		// original node.
		origins.put(cond, node);
		// The add methods tag their arguments with this node, which lets resetNode drop them
		// later.
		currentNode = node;
		convertCondition(cond, leftValue, rightValue, operator);
		// a turned-around copy that the conversion left to the client stands for the node itself
		if (cond != node && results.contains(cond))
			results.add(node);
	}

	// No rule, more than one value for a single-value rule, or more values than its limit: no fit.
	private static boolean fitsRule(Object rule, ValueHolder values)
	{
		if (!(rule instanceof ColumnRule))
			return false;
		ColumnRule columnRule = (ColumnRule) rule;
		// For example, IN ('a','b','c') counts 3, which a rule with limit 2 rejects and a rule
		// with limit -1 accepts.
		int count = values.getType() == ValueType.LIST ? values.getValues().size() : 1;
		return (count <= 1 || columnRule.isMultiValue()) && (columnRule.getLimit() < 0 || count <= columnRule.getLimit());
	}

	/**
	 * Records the condition as the column's argument for the operator (getOperation); a condition
	 * without one is left to the client.
	 */
	protected void convertCondition(Condition condition, ValueHolder leftValue, ValueHolder rightValue, Operator operator) throws DriverException
	{
		ColumnMeta column = leftValue.getColumn();
		// Rechecked here, so a call from elsewhere whose operator has no argument still leaves the
		// condition to the client.
		String operation = getOperation(column, operator);
		if (operation == null)
		{
			results.add(condition);
			return;
		}
		addArgument(column, operation, column.getProperty("other:argumentType"), rightValue.getValue(), rightValue.getValues(), column.getName(), column.getProperty("other:depth"), FetchMode.ARGUMENT);
	}

	/**
	 * The rule of the values a condition on the column may send: none when the column has no
	 * argument (other:filter); a list argument (other:argumentType "[...]") takes an IN list of any
	 * length, another argument one value.
	 */
	protected Object resolveRule(Condition cond, ColumnMeta column) throws DriverException
	{
		if (FilterUtils.isNullOrEmpty(column.getProperty("other:filter")))
			return null;
		if (FilterUtils.normalize(column.getProperty("other:argumentType")).startsWith("["))
			return new ColumnRule(RuleMode.RestrictedIn);
		// Ultimate is never multi-value, so fitsRule accepts exactly one value.
		return new ColumnRule(RuleMode.Ultimate, 1);
	}

	/**
	 * The argument a condition with the operator sets. other:filter names the argument of = and IN,
	 * and for a range a second name: the first is then the lower bound (&gt;, &gt;=), the second the
	 * upper bound (&lt;, &lt;=). Null for any other operator.
	 */
	protected String getOperation(ColumnMeta column, Operator operator)
	{
		// For example, other:filter "from,to" gives "from" for =, IN, > and >=, and "to" for < and
		// <=. With a single name, only = and IN have an argument.
		String[] names = FilterUtils.split(column.getProperty("other:filter"), true, ",", true);
		if (names.length == 0)
			return null;
		switch (operator)
		{
			case EQUAL:
			case IN:
				return names[0];
			case BIGGER:
			case BIGGER_EQUAL:
				return names.length > 1 ? names[0] : null;
			case SMALLER:
			case SMALLER_EQUAL:
				return names.length > 1 ? names[1] : null;
			default:
				return null;
		}
	}

	/**
	 * The condition with its column on the left: a value compared with a column by =, &lt;&gt; or
	 * a comparison is turned around (5 &lt; Id becomes Id &gt; 5); any other condition is returned
	 * as it is.
	 */
	protected Condition prepareCondition(Condition cond)
	{
		Operator mirrored = mirrored(cond.getOperator());
		// A condition that already has a column reference, or has no column on the right, is kept
		// as it is.
		if (mirrored == null || cond.getColumnReference() != null || !(cond.getRight() instanceof ColumnExpression))
			return cond;
		// This is a new object, so visitCondition tells a turned-around condition from the node by
		// identity.
		return new Condition(cond.getRight(), mirrored, cond.getLeft());
	}

	// the operator with its sides swapped, null for one that cannot be swapped
	private static Operator mirrored(Operator operator)
	{
		switch (operator)
		{
			case EQUAL:
			case NOT_EQUAL:
				// = and <> read the same both ways.
				return operator;
			case BIGGER:
				return Operator.SMALLER;
			case BIGGER_EQUAL:
				return Operator.SMALLER_EQUAL;
			case SMALLER:
				return Operator.BIGGER;
			case SMALLER_EQUAL:
				return Operator.BIGGER_EQUAL;
			default:
				return null;
		}
	}

	/** Drops the arguments and condition columns the nodes of the subtree recorded. */
	protected void resetNode(FilterNode node)
	{
		// The set matches by identity, so an equal but distinct node elsewhere in the filter keeps
		// its arguments.
		Set<FilterNode> subtree = Collections.newSetFromMap(new IdentityHashMap<FilterNode, Boolean>());
		collectNodes(node, subtree);
		arguments.removeIf(argument -> subtree.contains(argument.node));
		// A turned-around copy is not in the subtree, so its entry is found through the node it
		// came from.
		conditionColumns.keySet().removeIf(cond -> subtree.contains(cond) || subtree.contains(origins.get(cond)));
	}

	private static void collectNodes(FilterNode node, Set<FilterNode> subtree)
	{
		subtree.add(node);
		// Only AND, OR and unary nodes have children; a condition is a leaf.
		if (node instanceof BinaryNode)
		{
			collectNodes(((BinaryNode) node).getLeft(), subtree);
			collectNodes(((BinaryNode) node).getRight(), subtree);
		}
		else if (node instanceof UnaryNode)
		{
			collectNodes(((UnaryNode) node).getChild(), subtree);
		}
	}

	// ----------------------------------------------------------------------------
	// Recorded arguments
	// ----------------------------------------------------------------------------

	/** Records an argument of the table's query. */
	protected void addArgument(ColumnMeta column, String argName, String argType, String value, List<String> values, String colName, String depth, FetchMode fetchMode)
	{
		// A null rootQuery means the table's own query, and valueSource -1 means no join.
		arguments.add(new Argument(currentNode, column, null, argName, argType, value, values, colName, depth, fetchMode, -1));
	}

	/** Records an argument of the parent the values are joined from (ValueSource.TEAM_JOIN, ITEM_JOIN). */
	protected void addJoinArgument(ColumnMeta column, String argName, String argType, String value, List<String> values, String colName, String depth, int valueSource)
	{
		// A null fetchMode marks the argument as a join argument.
		arguments.add(new Argument(currentNode, column, null, argName, argType, value, values, colName, depth, null, valueSource));
	}

	/**
	 * Records a bound of a range: the column's argument for the operator, the lower bound for &gt;
	 * and &gt;=, the upper for &lt; and &lt;=; = sets both bounds to the value.
	 */
	protected void addConditionArgument(Condition condition, ColumnMeta column, Operator operator, String value, List<String> values)
	{
		// A turned-around copy is attributed to its original node; a condition not in origins
		// stands for itself.
		FilterNode node = origins.getOrDefault(condition, condition);
		// For example, Id = 5 on other:filter "from,to" records both from=5 and to=5.
		Operator[] bounds = operator == Operator.EQUAL ? new Operator[] {Operator.BIGGER_EQUAL, Operator.SMALLER_EQUAL} : new Operator[] {operator};
		for (Operator bound : bounds)
			arguments.add(new Argument(node, column, null, getOperation(column, bound), column.getProperty("other:argumentType"), value, values, column.getName(), column.getProperty("other:depth"), FetchMode.ARGUMENT, -1));
	}

	/** Records an argument of another root query that serves the table, such as get_column_type_schema. */
	protected void addQueryArgument(ColumnMeta column, String rootQuery, String argName, String argType, String value, List<String> values, String colName, String depth, FetchMode fetchMode)
	{
		arguments.add(new Argument(currentNode, column, rootQuery, argName, argType, value, values, colName, depth, fetchMode, -1));
	}

	/** One argument a condition became: its name, GraphQL type and value or values, and where it goes. */
	public static class Argument
	{
		public final FilterNode node;
		public final ColumnMeta column;
		// the root query that takes the argument, null for the table's own query
		public final String rootQuery;
		public final String name;
		public final String type;
		public final String value;
		public final List<String> values;
		public final String columnName;
		// the level of the field that takes the argument, "1" for the top field
		public final String depth;
		// how the values are fetched, null for a join
		public final FetchMode fetchMode;
		// the parent a join takes the values from (ValueSource), -1 for none
		public final int valueSource;

		Argument(FilterNode node, ColumnMeta column, String rootQuery, String name, String type, String value, List<String> values, String columnName, String depth, FetchMode fetchMode, int valueSource)
		{
			this.node = node;
			this.column = column;
			this.rootQuery = rootQuery;
			this.name = name;
			this.type = type;
			this.value = value;
			this.values = values;
			this.columnName = columnName;
			this.depth = depth;
			this.fetchMode = fetchMode;
			this.valueSource = valueSource;
		}

		@Override
		public String toString()
		{
			// For example, "q.ids=[1, 2]" or "id=5"; a list is shown in preference to the single
			// value.
			return (rootQuery != null ? rootQuery + "." : "") + name + "=" + (values != null ? values : value);
		}
	}

	// ----------------------------------------------------------------------------
	// Internal variables
	// ----------------------------------------------------------------------------

	// the columns of the table, from the parent context
	protected final List<ColumnMeta> columns;

	// the nodes the client evaluates, and Flag.FALLBACK
	protected final List<Object> results = new ArrayList<Object>();

	// the column a condition joins on
	protected final Map<FilterNode, ColumnMeta> conditionColumns = new HashMap<FilterNode, ColumnMeta>();

	/**
	 * Added to by the add methods and pruned by resetNode.
	 */
	private final List<Argument> arguments = new ArrayList<Argument>();

	// each converted condition -> the node of the filter it came from (itself unless turned around)
	private final Map<Condition, FilterNode> origins = new IdentityHashMap<Condition, FilterNode>();

	// the node whose condition is being converted
	private FilterNode currentNode;
}
