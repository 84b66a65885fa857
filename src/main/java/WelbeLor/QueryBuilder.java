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
		Field parent = fieldAt(path.substring(0, Math.max(cut, 0)));
		String name = path.substring(cut + 1);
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
		for (String segment : path.split("/"))
		{
			if (segment.isEmpty())
				continue;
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
			if (!children.isEmpty() || !spreads.isEmpty())
			{
				text.append(" ");
				appendSelection(text, withAliases);
			}
		}

		void appendSelection(StringBuilder text, boolean withAliases)
		{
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
}
