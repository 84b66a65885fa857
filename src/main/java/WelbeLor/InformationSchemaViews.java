/*
 * Builds an information-schema style listing with one row per view across the schemas in the
 * context, using the column layout passed to the constructor. listViews asks each schema's
 * metadata for its views, and buildViewRow fills each row. In that row only the schema and view
 * names vary; all other fields are constants.
 */
package WelbeLor;

import java.util.ArrayList;
import java.util.Iterator;

final class InformationSchemaViews extends InformationSchemaTable {
   public InformationSchemaViews(SchemaCatalog catalog, ColumnMeta[] columns) throws Exception {
      super(catalog, columns);
   }

   @Override
   public QueryResult listViews() throws Exception {
      ArrayList rows = new ArrayList();
      // Schemas are visited in the context's iteration order, and the rows keep that order, views
      // within a schema following the order the metadata returns.
      Iterator schemaIterator = this.getContext().schemas.iterator();

      while(schemaIterator.hasNext()) {
         SchemaEntry schema = (SchemaEntry)schemaIterator.next();

         Board[] views;
         try {
            views = schema.metadata.getViews(null, null, null);
         } catch (Exception ex) {
            views = new Board[0];
            if (this.logger != null) {
               this.logger.log(0, this.tableName, FilterUtils.messageOf(ex));
            }
         }

         for(int index = 0; index < views.length; ++index) {
            Board view = views[index];
            rows.add(this.buildViewRow(schema, view));
         }
      }

      return new RowListResult(this.connection, rows, this.columns);
   }

   private DataRow buildViewRow(SchemaEntry schema, Board view) throws DriverException {
      DataRow row = RowFactory.create();
      // Catalog is always "def", and the view definition, definer and security type are left
      // empty. Every view is reported as non-updatable with no check option.
      row.set("TABLE_CATALOG", "def");
      row.set("TABLE_SCHEMA", schema.name);
      row.set("TABLE_NAME", view.getName());
      row.set("TABLE_TYPE", "VIEW");
      row.set("VIEW_DEFINITION", "");
      row.set("CHECK_OPTION", "NONE");
      row.set("IS_UPDATABLE", "NO");
      row.set("DEFINER", "");
      row.set("SECURITY_TYPE", "");
      row.set("CHARACTER_SET_CLIENT", "utf8");
      row.set("COLLATION_CONNECTION", "utf8_general_ci");
      return row;
   }
}
