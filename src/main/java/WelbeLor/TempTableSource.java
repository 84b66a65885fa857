package WelbeLor;

/**
 * The temporary table a batch reads its rows from, with each of its columns resolved to the column
 * of the target table of the same name.
 */
public class TempTableSource {
   public ColumnMeta[] columns;

   public TempTableSource(RowCursor cursor, QueryInfo query, Connection2 connection) throws DriverException {
      TableName target = query.getStatement().getTarget().getTableName();
      Board table = FilterHelper.findTable(connection, target.getCatalog(), target.getSchema(), target.getTable(), false, false);
      // The columns of the table found, not of the name as the statement wrote it.
      ParentContext tableColumns = FilterHelper.getColumns((MetadataSource)connection, table.getCatalog(), table.getSchema(), table.getName());
      String[] names = cursor.getColumnNames();
      this.columns = new ColumnMeta[names.length];

      // columns[i] belongs to the cursor's i-th column name, so both keep one order.
      for(int index = 0; index < names.length; ++index) {
         this.columns[index] = FilterHelper.findColumn(names[index], tableColumns);
      }
   }
}
