package WelbeLor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import java.util.Iterator;

/**
 * Reads a JSON document by paths: the first segment names the root (/json or /Json), later
 * segments are member names, and "[n]" is the n-th element of an array, counted from 1. A trailing
 * "/" is allowed. select moves to a node, which getText, getValue, count and getChildName read.
 */
public class JsonPath
{
	private static final JsonMapper STRICT = new JsonMapper();
	private static final JsonMapper LENIENT = JsonMapper.builder()
		.enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES,
			JsonReadFeature.ALLOW_TRAILING_COMMA, JsonReadFeature.ALLOW_JAVA_COMMENTS)
		.build();

	/**
	 * Off by default, so parse reads strict JSON unless setLenient(true) came first.
	 */
	private boolean lenient;
	private String text;
	/**
	 * Both start as the missing node, so before a parse every path finds nothing and getText gives
	 * null instead of throwing.
	 */
	private JsonNode document = MissingNode.getInstance();
	private JsonNode current = MissingNode.getInstance();

	/** Lenient reading takes single quotes, unquoted names, trailing commas and comments. */
	public void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void load(String text)
	{
		setText(text);
	}

	/** Parses the text; text that is not JSON throws IllegalArgumentException. */
	public void parse()
	{
		if (text == null)
			throw new IllegalArgumentException("No JSON text to parse.");
		try
		{
			document = (lenient ? LENIENT : STRICT).readTree(text);
		}
		catch (JsonProcessingException e)
		{
			throw new IllegalArgumentException("Invalid JSON: " + e.getOriginalMessage(), e);
		}
		// Each parse moves the selection back to the root.
		current = document;
	}

	/** Moves to the node at the path; a path that names nothing selects a missing node. */
	public void select(String path)
	{
		current = find(path);
	}

	public boolean exists(String path)
	{
		return !find(path).isMissingNode();
	}

	private JsonNode find(String path)
	{
		JsonNode node = document;
		boolean rootSeen = false;
		// Empty segments from leading, doubled or trailing slashes are skipped; the first real
		// segment is taken as the root whatever its name.
		for (String segment : path.split("/"))
		{
			if (segment.isEmpty())
				continue;
			if (!rootSeen)
			{
				rootSeen = true;
				continue;
			}
			if (segment.startsWith("[") && segment.endsWith("]"))
				node = node.path(Integer.parseInt(segment.substring(1, segment.length() - 1)) - 1);
			else
				node = node.path(segment);
		}
		return node;
	}

	/** The number of elements or members of the selected node, 0 for a value. */
	public int count()
	{
		return current.isContainerNode() ? current.size() : 0;
	}

	public int getChildCount()
	{
		return count();
	}

	/** The name of the selected object's i-th member, counted from 0. */
	public String getChildName(int index)
	{
		// Arrays and values have no member names, so they give null, as does an index past the
		// last member.
		Iterator<String> names = current.fieldNames();
		for (int i = 0; names.hasNext(); i++)
		{
			String name = names.next();
			if (i == index)
				return name;
		}
		return null;
	}

	/** A value's text, an object or array as JSON text, null when missing or JSON null. */
	public String getText()
	{
		if (current.isMissingNode() || current.isNull())
			return null;
		// Numbers and booleans give their text, such as "42" or "true".
		return current.isValueNode() ? current.asText() : current.toString();
	}

	public String getValue()
	{
		return getText();
	}
}
