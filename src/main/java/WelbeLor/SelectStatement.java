package WelbeLor;

/**
 * A SELECT: select list, FROM tables, WHERE and HAVING. The first FROM table is the main table.
 */
public class SelectStatement extends QueryStatement {
   private ExprList<SelectColumn> columns;
   /**
    * Index 0 is the main table and the only slot getTable and setTable use. Later entries are
    * extra comma-joined FROM tables.
    */
   private final ExprList<TableReference> fromTables = new ExprList<>();
   private Condition where;
   private Condition having;

   /** A statement with these select items, or none for null. */
   public SelectStatement(ExprList<SelectColumn> columns) {
      // A null select list becomes an empty one, so a new statement always has a list to print.
      this.columns = columns != null ? columns : new ExprList<>();
   }

   @Override
   public TableReference getTable() {
      return this.fromTables.isEmpty() ? null : this.fromTables.get(0);
   }

   /** Sets the first FROM table. */
   @Override
   public void setTable(TableReference table) {
      // An empty list gains its first table. Otherwise only the first table is replaced and the
      // rest are kept.
      if (this.fromTables.isEmpty()) {
         this.fromTables.add(table);
      } else {
         this.fromTables.set(0, table);
      }
   }

   public ExprList<SelectColumn> getColumns() {
      return this.columns;
   }

   public void setColumns(ExprList<SelectColumn> columns) {
      this.columns = columns;
   }

   public ExprList<TableReference> getFromTables() {
      return this.fromTables;
   }

   public Condition getWhere() {
      return this.where;
   }

   public void setWhere(Condition where) {
      this.where = where;
   }

   public Condition getHaving() {
      return this.having;
   }

   public void setHaving(Condition having) {
      this.having = having;
   }
}
