package WelbeLor;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One paged object of a table (an entry of its other:paginationObjects in TableSchemas): its field
 * name, its depth in the query path and its properties (offsetArgumentPath,
 * offsetArgumentDefaultValue, pageSizeArgumentPath, ...).
 */
public class PaginationInfo {
   /** The offset arguments that count rows, so the next offset adds the page size. */
   public static final String[] OFFSET_PARAMETER_NAMES = {"offset", "skip", "start"};
   /**
    * Schema JSON may use single quotes.
    */
   private static final JsonMapper MAPPER = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES).build();
   private final String name;
   private final int depth;
   /**
    * Case-insensitive keys: getProperty("OFFSETARGUMENTPATH") finds offsetArgumentPath.
    */
   private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

   public PaginationInfo(String name, int depth, Map<String, String> properties) {
      this.name = name;
      this.depth = depth;
      // Copied, so later changes to the caller's map do not show here.
      this.properties.putAll(properties);
   }

   public String getName() {
      return this.name;
   }

   /** 1 for a field at the top of the query, 2 for one nested in it, ...; 0 when unknown. */
   public int getDepth() {
      return this.depth;
   }

   public String getProperty(String key) {
      return this.properties.get(key);
   }

   /**
    * The paged objects of a TableSchemas table, in declared order; none when the table declares none.
    * An entry without a depth takes it from its place in the table's possible paths.
    */
   public static List<PaginationInfo> forTable(String title) throws DriverException {
      List<PaginationInfo> infos = new ArrayList<>();
      Board table = FilterHelper.findTable(null, null, null, title, true, true);
      // No table, or no paginationObjects, gives an empty list, not an error.
      if (table == null || table.getProperty("other:paginationObjects") == null) {
         return infos;
      }
      try {
         List<String> paths = new ArrayList<>();
         // Without possiblePaths every entry lacking a depth gets 0.
         if (table.getProperty("other:possiblePaths") != null) {
            collectPaths(MAPPER.readTree(table.getProperty("other:possiblePaths")), paths);
         }
         Iterator<Map.Entry<String, JsonNode>> objects = MAPPER.readTree(table.getProperty("other:paginationObjects")).fields();
         while (objects.hasNext()) {
            Map.Entry<String, JsonNode> object = objects.next();
            // Case-sensitive, unlike the properties map: only "depth" spelt exactly is read here.
            Map<String, String> properties = new TreeMap<>();
            // Values are read as text; a nested object or array gives an empty string.
            object.getValue().fields().forEachRemaining(p -> properties.put(p.getKey(), p.getValue().asText()));
            // A depth that is not a number throws NumberFormatException, which the catch below
            // does not turn into a DriverException.
            int depth = properties.containsKey("depth") ? Integer.parseInt(properties.get("depth")) : depthInPaths(object.getKey(), paths);
            infos.add(new PaginationInfo(object.getKey(), depth, properties));
         }
      } catch (IOException e) {
         // Malformed schema JSON ends here.
         throw ErrorFactory.wrap(e);
      }
      return infos;
   }

   // The 'path' values of the possible paths, the top-level one first.
   private static void collectPaths(JsonNode node, List<String> paths) {
      // Depth-first: a node's path comes before those of its nested objects.
      if (node.has("path")) {
         paths.add(node.get("path").asText());
      }
      for (JsonNode child : node) {
         // Only object children are visited; objects inside an array are not searched.
         if (child.isObject()) {
            collectPaths(child, paths);
         }
      }
   }

   private static int depthInPaths(String name, List<String> paths) {
      for (String path : paths) {
         String[] segments = FilterUtils.split(path, true, "/", true);
         for (int i = 0; i < segments.length; ++i) {
            // Case-sensitive; in "boards/items_page/items" the name items_page gives depth 2.
            if (segments[i].equals(name)) {
               return i + 1;
            }
         }
      }
      // 0 means the name is in no path.
      return 0;
   }
}
