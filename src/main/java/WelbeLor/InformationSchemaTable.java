package WelbeLor;

/**
 * Base of the information_schema tables: the catalog they describe, its connection and log, and the
 * table's columns, whose table name is the table's own.
 */
public abstract class InformationSchemaTable {
   private final SchemaCatalog context;
   protected final Connection2 connection;
   protected final Logger logger;
   protected final ColumnMeta[] columns;
   protected final String tableName;

   protected InformationSchemaTable(SchemaCatalog context, ColumnMeta[] columns) throws Exception {
      this.context = context;
      this.connection = context.getConnection();
      // Without a connection there is no logger, so subclasses must allow logger to be null.
      this.logger = this.connection != null ? this.connection.getLogger() : null;
      this.columns = columns;
      // The name comes from the first column; with no columns it is null.
      this.tableName = columns.length > 0 ? columns[0].getTableName() : null;
   }

   public SchemaCatalog getContext() {
      return this.context;
   }

   /** The rows of the table. */
   public abstract QueryResult listViews() throws Exception;
}
