package WelbeLor;

/**
 * A CREATE TABLE statement: the table name and its column definitions.
 */
public class CreateTableStatement {
   private final String tableName;
   private final ColumnList columnList;

   /**
    * The column list may be null for a statement without columns.
    */
   public CreateTableStatement(String tableName, ColumnList columnList) {
      this.tableName = tableName;
      this.columnList = columnList;
   }

   public String getTableName() {
      return tableName;
   }

   /**
    * The columns, or null when the statement has none.
    */
   public ColumnList getColumnList() {
      return columnList;
   }

   /**
    * The statement the SQL generator renders.
    */
   public CreateTableStatement getStatement() {
      // The statement is its own rendered form: callers get this same object back.
      return this;
   }
}
