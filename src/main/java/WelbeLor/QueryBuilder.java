package WelbeLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a GraphQL document from paths: "/" is the operation, whose arguments are its variable
 * declarations; "/a/b" is field b below field a, and a segment "A:f" is field f under the alias A.
 */
public class QueryBuilder
{
	private final String operationType;
	private final Field root = new Field(null, null);
	private final Map<String, String> fragments = new LinkedHashMap<>();

	/** A builder of a mutation, the document the write path sends. */
	public QueryBuilder()
	{
		this("mutation");
	}

	/** A builder of the given operation type, "query" or "mutation". */
	public QueryBuilder(String operationType)
	{
		this.operationType = operationType;
	}

	/**
	 * Adds an argument to the field at the path; at "/" it declares the variable name with its type.
	 * The value is GraphQL text, written as given.
	 */
	public void addArgument(String path, String name, String value)
	{
		// E.g. addArgument("/", "$id", "ID!") prints "mutation ($id: ID!) { ... }". Adding the
		// same name again replaces the earlier value.
		fieldAt(path).arguments.put(name, value);
	}

	/** Adds the field at the path to the selection, with the fields above it. */
	public void addField(String path)
	{
		fieldAt(path);
	}

	/** Adds a spread of the fragment named by the path's last segment to the field above it. */
	public void addFragmentSpread(String path)
	{
		int cut = path.lastIndexOf('/');
		// A path without "/" leaves a cut of -1, and Math.max turns the parent path into "", which
		// is the root. E.g. "/a/F" puts "...F" under a.
		Field parent = fieldAt(path.substring(0, Math.max(cut, 0)));
		String name = path.substring(cut + 1);
		// Spreads already present are not added twice.
		if (!parent.spreads.contains(name))
			parent.spreads.add(name);
	}

	/** Adds the text of a named fragment, printed after the operation. */
	public void addFragment(String name, String fragmentText)
	{
		fragments.put(name, fragmentText);
	}

	/** The document text; aliases are printed only when withAliases is set. */
	public String build(boolean withAliases)
	{
		StringBuilder text = new StringBuilder(operationType);
		// The root has no name, so only its variable list and selection are printed.
		if (!root.arguments.isEmpty())
		{
			text.append(" (");
			boolean first = true;
			for (Map.Entry<String, String> variable : root.arguments.entrySet())
			{
				text.append(first ? "" : ", ").append(variable.getKey()).append(": ").append(variable.getValue());
				first = false;
			}
			text.append(")");
		}
		text.append(" ");
		root.appendSelection(text, withAliases);
		for (String fragment : fragments.values())
			text.append(" ").append(fragment);
		return text.toString();
	}

	private Field fieldAt(String path)
	{
		Field field = root;
		// Empty segments are skipped, so "" and "/" both give the root, and "a//b" is the same as
		// "a/b".
		for (String segment : path.split("/"))
		{
			if (segment.isEmpty())
				continue;
			// Children are keyed by the whole segment text, so "A:f" and "f" are two fields even
			// though both print f without aliases.
			Field child = field.children.get(segment);
			if (child == null)
			{
				int colon = segment.indexOf(':');
				child = colon < 0 ? new Field(null, segment)
					: new Field(segment.substring(0, colon).trim(), segment.substring(colon + 1).trim());
				field.children.put(segment, child);
			}
			field = child;
		}
		return field;
	}

	/** One field of the document with its arguments, sub-fields and fragment spreads. */
	private static class Field
	{
		final String alias;
		final String name;
		final Map<String, String> arguments = new LinkedHashMap<>();
		final Map<String, Field> children = new LinkedHashMap<>();
		final List<String> spreads = new ArrayList<>();

		Field(String alias, String name)
		{
			this.alias = alias;
			this.name = name;
		}

		void append(StringBuilder text, boolean withAliases)
		{
			if (withAliases && alias != null)
				text.append(alias).append(": ");
			text.append(name);
			if (!arguments.isEmpty())
			{
				text.append("(");
				boolean first = true;
				for (Map.Entry<String, String> argument : arguments.entrySet())
				{
					text.append(first ? "" : ", ").append(argument.getKey()).append(": ").append(argument.getValue());
					first = false;
				}
				text.append(")");
			}
			// A leaf prints only its name and arguments, with no braces.
			if (!children.isEmpty() || !spreads.isEmpty())
			{
				text.append(" ");
				appendSelection(text, withAliases);
			}
		}

		void appendSelection(StringBuilder text, boolean withAliases)
		{
			// Prints the fields first, then the spreads, e.g. "{ a b ...F }".
			text.append("{");
			for (Field child : children.values())
			{
				text.append(" ");
				child.append(text, withAliases);
			}
			for (String spread : spreads)
				text.append(" ...").append(spread);
			text.append(" }");
		}
	}

	// ----------------------------------------------------------------------------
	// Filter side: rules of the items_page query_params, request values
	// ----------------------------------------------------------------------------

	/** The field whose query_params argument holds the rules. */
	public static final String ITEMS_PAGE_PATH = "/boards/items_page";

	// monday.com column types whose compare values are numbers (status indices, ratings, ...)
	private static final String[] NUMERIC_TYPES = {"status", "numbers", "rating", "time_tracking"};

	private String logicOperator = "and";
	private final List<String> rules = new ArrayList<>();
	private final List<String> requestValues = new ArrayList<>();
	private Field itemsPage;

	/** The operator that joins the rules: or for Or, else and. */
	public void setLogicOperator(LogicOperator operator)
	{
		// Called before any rule exists, this does not create the items_page field. The operator
		// is applied once rules render.
		logicOperator = operator == LogicOperator.Or ? "or" : "and";
		renderQueryParams();
	}

	/** Keeps values of a request column (such as board ids) for the reader, which also filters by them. */
	public void addRequestValues(ArrayList<String> values)
	{
		// Kept apart from the document; getRequestValues returns the live list.
		requestValues.addAll(values);
	}

	public List<String> getRequestValues()
	{
		return requestValues;
	}

	public void addFilter(ValueHolder column, ValueHolder values, Operator operator)
	{
		addMatchFilter(column, values, operator, null, false, false);
	}

	public void addNegatableFilter(ValueHolder column, ValueHolder values, Operator operator, boolean negate, boolean removeEmpty)
	{
		addMatchFilter(column, values, operator, null, negate, removeEmpty);
	}

	/**
	 * Adds a rule on the column's other:MondayId: the operator (its opposite when negate is set), the
	 * values as compare_value (without blank ones when removeEmpty is set; none for is_empty and
	 * is_not_empty) and, when given, the attribute compared instead of the value (UPDATED_AT,
	 * CREATED_BY).
	 */
	public void addMatchFilter(ValueHolder column, ValueHolder values, Operator operator, String compareAttribute, boolean negate, boolean removeEmpty)
	{
		String ruleOperator = ruleOperator(operator, negate);
		boolean numeric = FilterUtils.arrayContains(NUMERIC_TYPES, column.getColumn().getProperty("other:MondayType"), true);
		List<String> compareValues = new ArrayList<>();
		// Operators starting with is_ take no compare values, so the list stays empty.
		if (!ruleOperator.startsWith("is_"))
		{
			List<String> given = values.getType() == FilterHelper.ValueType.LIST ? values.getValues() : java.util.Arrays.asList(values.getValue());
			for (String value : given)
				if (!removeEmpty || !FilterUtils.isNullOrEmpty(value))
					compareValues.add(value == null ? "null" : numeric && value.matches("-?\\d+(\\.\\d+)?") ? value : quote(value));
		}
		rules.add("{column_id: " + quote(column.getColumn().getProperty("other:MondayId")) + ", compare_value: [" + String.join(", ", compareValues)
			+ "], operator: " + ruleOperator + (compareAttribute != null ? ", compare_attribute: " + quote(compareAttribute) : "") + "}");
		renderQueryParams();
	}

	/** The number of rules; removeRules(count) later takes back the rules added after it. */
	public int getRuleCount()
	{
		return rules.size();
	}

	/** Removes the rules from the index on. */
	public void removeRules(int from)
	{
		// from must lie between 0 and the rule count, or subList throws.
		rules.subList(from, rules.size()).clear();
		renderQueryParams();
	}

	/** The rules as the query_params input, null when there is none. */
	public String getQueryParams()
	{
		if (rules.isEmpty())
			return null;
		// E.g. {operator: and, rules: [r1, r2]}.
		return "{operator: " + logicOperator + ", rules: [" + String.join(", ", rules) + "]}";
	}

	// puts the rules on the items_page field of the document, or takes them off when there are none
	private void renderQueryParams()
	{
		// The items_page field is created only with the first rule, so a builder without filters
		// never selects it. Once created, it stays after every rule is removed; only its
		// query_params argument goes.
		if (itemsPage == null && !rules.isEmpty())
			itemsPage = fieldAt(ITEMS_PAGE_PATH);
		if (itemsPage == null)
			return;
		if (rules.isEmpty())
			itemsPage.arguments.remove("query_params");
		else
			itemsPage.arguments.put("query_params", getQueryParams());
	}

	private static String ruleOperator(Operator operator, boolean negate)
	{
		// Negating maps each operator to its complement, e.g. BIGGER becomes lower_than_or_equal.
		switch (operator)
		{
			case EQUAL:
			case IN:
				return negate ? "not_any_of" : "any_of";
			case NOT_EQUAL:
			case NOT_IN:
				return negate ? "any_of" : "not_any_of";
			case IS:
				return negate ? "is_not_empty" : "is_empty";
			case IS_NOT:
				return negate ? "is_empty" : "is_not_empty";
			case CONTAINS:
				return negate ? "not_contains_text" : "contains_text";
			case BIGGER:
				return negate ? "lower_than_or_equal" : "greater_than";
			case BIGGER_EQUAL:
				return negate ? "lower_than" : "greater_than_or_equals";
			case SMALLER:
				return negate ? "greater_than_or_equals" : "lower_than";
			default:
				// Every operator not listed above gets lower_than_or_equal, or greater_than when
				// negated.
				return negate ? "greater_than" : "lower_than_or_equal";
		}
	}

	// a GraphQL string literal
	private static String quote(String text)
	{
		// Backslashes are escaped first, so the backslashes added for quotes and newlines are not
		// doubled. E.g. a"b gives "a\"b".
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
