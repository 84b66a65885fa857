package WelbeLor;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the rows a JSON value holds: an object is one row, an array one row per element; each member
 * is a column, with nested objects and arrays kept as JSON text or flattened into dotted names.
 */
public class JsonRowParser {
   private static final JsonMapper STRICT = new JsonMapper();
   /**
    * Lenient here allows only single quotes and unquoted names, less than JsonPath's lenient
    * reading.
    */
   private static final JsonMapper LENIENT = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES).build();

   /**
    * The rows of the JSON text, read at rootPath ("/json/a/b"; null for the whole text); the caller
    * inserts them into a table of the store. columnName names the column the text came from in the
    * error for text that is not JSON.
    */
   public static Vector parseRows(TempTableStore store, String json, String columnName, String rootPath, boolean flatten, boolean lenient) throws DriverException {
      JsonNode node;
      try {
         node = (lenient ? LENIENT : STRICT).readTree(json);
      } catch (IOException e) {
         throw new DriverException(ErrorFactory.format("The value of the column '{0}' is not valid JSON.", columnName), e);
      }

      node = ResponseReader.find(node, rootPath, 1);

      Vector rows = new Vector();
      // An array gives one row per element, an object one row, any other value no rows.
      if (node.isArray()) {
         for (JsonNode element : node) {
            // An element that is not an object has no members and gives a row with no columns.
            rows.add(toRow(element, flatten));
         }
      } else if (node.isObject()) {
         rows.add(toRow(node, flatten));
      }

      return rows;
   }

   private static DataRow toRow(JsonNode node, boolean flatten) {
      DataRow row = RowFactory.create();
      row.setLenient(true);
      addMembers(row, "", node, flatten);
      return row;
   }

   private static void addMembers(DataRow row, String prefix, JsonNode node, boolean flatten) {
      Iterator<Map.Entry<String, JsonNode>> members = node.fields();

      while(members.hasNext()) {
         Map.Entry<String, JsonNode> member = members.next();
         JsonNode value = member.getValue();
         // With flatten, nested objects become dotted columns ("owner.name"); without it they stay
         // JSON text, like arrays always do.
         if (flatten && value.isObject()) {
            addMembers(row, prefix + member.getKey() + ".", value, true);
         } else {
            // JSON null sets a null column; values give their text, objects and arrays their JSON
            // text.
            row.set(prefix + member.getKey(), value.isNull() ? null : (value.isValueNode() ? value.asText() : value.toString()));
         }
      }
   }
}
