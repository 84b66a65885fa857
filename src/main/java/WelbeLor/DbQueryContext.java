package WelbeLor;

/**
 * Evaluation on the value of one table column of the query's current row.
 */
public class DbQueryContext extends EvaluationContext {
   private final TableReference table;
   private final String columnName;

   /**
    * Only names the table and column; nothing is read or checked here.
    */
   public DbQueryContext(TableReference table, String columnName) {
      this.table = table;
      this.columnName = columnName;
   }

   public TableReference getTable() {
      return this.table;
   }

   public String getColumnName() {
      return this.columnName;
   }
}
