package WelbeLor;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record read from a JSON object: the values of its fields, nested objects flattened into dotted
 * names ("account.tier"); arrays are kept as JSON text and JSON nulls are left out.
 */
public class JsonRecord {

	/**
	 * Keeps the fields in document order.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public JsonRecord(JsonNode node) {
		// A top-level value that is not an object is stored under the empty name.
		flatten("", node);
	}

	private void flatten(String prefix, JsonNode node) {
		if (node.isObject()) {
			final Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
			while (fields.hasNext()) {
				final Map.Entry<String, JsonNode> field = fields.next();
				// An object's name gets a trailing dot so its members read "account.tier"; an
				// empty object adds nothing.
				flatten(prefix + field.getKey() + (field.getValue().isObject() ? "." : ""), field.getValue());
			}
		} else if (node.isArray()) {
			values.put(prefix, node.toString());
		} else if (!node.isNull()) {
			values.put(prefix, node.asText());
		}
	}

	/** The value under the dotted name; null when it is missing or JSON null. */
	public String getValue(String name) {
		return values.get(name);
	}
}
