package WelbeLor;

/**
 * A statement that is not a query and names several tables besides its main one.
 */
public class MultiTableStatement extends SqlStatement {
   private ExprList<TableReference> tables;

   public MultiTableStatement(TableReference table, ExprList<TableReference> tables) {
      this.setTable(table);
      // Kept as passed; setTables may replace it later.
      this.tables = tables;
   }

   public ExprList<TableReference> getTables() {
      return this.tables;
   }

   public void setTables(ExprList<TableReference> tables) {
      this.tables = tables;
   }
}
