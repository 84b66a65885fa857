package WelbeLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The metadata of one schema, read from declarations such as TableSchemas.getTables(): title
 * (lower-cased) to attributes, "kind" TABLE or VIEW and "title" the name.
 */
public class SchemaMetadata {
   private final String catalog;
   private final String schema;
   private final Map<String, ? extends Map<String, String>> tables;

   public SchemaMetadata(String catalog, String schema, Map<String, ? extends Map<String, String>> tables) {
      this.catalog = catalog;
      this.schema = schema;
      this.tables = tables;
   }

   /**
    * The views that are not hidden (other:ishidden "true"), sorted by name. A null argument matches
    * anything; the patterns are LIKE patterns (% any text, _ one character), matched without regard
    * to case.
    */
   public Board[] getViews(String catalog, String schemaPattern, String namePattern) throws DriverException {
      List<Board> views = new ArrayList<>();
      // A null catalog matches any. A given catalog must equal this schema's catalog apart from
      // case; it is compared exactly, not as a LIKE pattern.
      if ((catalog == null || catalog.equalsIgnoreCase(this.catalog)) && matches(schemaPattern, this.schema)) {
         for (Map<String, String> table : this.tables.values()) {
            if ("VIEW".equalsIgnoreCase(table.get("kind")) && !isHidden(table) && matches(namePattern, table.get("title"))) {
               views.add(new Board(table.get("title"), this.catalog, this.schema));
            }
         }
      }

      // Sorting happens after filtering. List.sort is stable, so names that differ only in case
      // keep the order in which they were found.
      views.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
      return views.toArray(new Board[0]);
   }

   // the rows spell the key in several cases
   private static boolean isHidden(Map<String, String> table) {
      return table.entrySet().stream().anyMatch(e -> "other:ishidden".equalsIgnoreCase(e.getKey()) && "true".equalsIgnoreCase(e.getValue()));
   }

   private static boolean matches(String pattern, String value) {
      if (pattern == null) {
         return true;
      }

      // Pattern.quote wraps the text in \Q...\E, and each wildcard closes the quoted part and
      // reopens it. For example "a%b_" becomes \Qa\E.*\Qb\E.\Q\E.
      String regex = Pattern.quote(pattern).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
      // A null value never matches a non-null pattern. DOTALL lets % and _ also match line breaks.
      return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
   }
}
