package WelbeLor;

/**
 * A table's name as a statement gives it, with its optional catalog and schema:
 * TableName.parse("catalog.schema.table").build().
 */
public class TableName {
   private final String catalog;
   private final String schema;
   private final String table;

   public TableName(String catalog, String schema, String table) {
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
   }

   /** A builder of the name the text gives: "table", "schema.table" or "catalog.schema.table". */
   public static Builder parse(String text) {
      String[] parts = FilterUtils.split(text, ".");
      Builder builder = new Builder();
      // Parts are taken from the right, so the last is always the table: "s.t" gives schema s and
      // table t, and parts before a third from the right are ignored.
      builder.table = parts.length > 0 ? FilterUtils.normalizeName(parts[parts.length - 1]) : null;
      builder.schema = parts.length > 1 ? FilterUtils.normalizeName(parts[parts.length - 2]) : null;
      builder.catalog = parts.length > 2 ? FilterUtils.normalizeName(parts[parts.length - 3]) : null;
      return builder;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getName() {
      return this.table;
   }

   public String getTable() {
      return this.getName();
   }

   @Override
   public String toString() {
      // Only the table part; catalog and schema are left out of the text.
      return this.table;
   }

   /** Collects the parts of a name. */
   public static class Builder {
      private String catalog;
      private String schema;
      private String table;

      public TableName build() {
         return new TableName(this.catalog, this.schema, this.table);
      }
   }
}
