package WelbeLor;

/**
 * A statement of the SQL model, with the main table it works on.
 */
public abstract class SqlStatement {
   /**
    * Null until set. SelectStatement keeps its main table in its FROM list instead.
    */
   private TableReference table;

   /** The main table, null when the statement has none. */
   public TableReference getTable() {
      return this.table;
   }

   public void setTable(TableReference table) {
      this.table = table;
   }
}
