package WelbeLor;

import java.util.List;

/**
 * A query result over a list of rows, each read by the names of the result's columns; keys of a row
 * that name no column are not part of the result.
 */
public class RowListResult implements QueryResult {
   private final Connection2 connection;
   private final List<DataRow> rows;
   private final ColumnMeta[] columns;

   public RowListResult(Connection2 connection, List<DataRow> rows, ColumnMeta[] columns) {
      this.connection = connection;
      // The list is kept as given, not copied, so getRowCount follows its changes.
      this.rows = rows;
      this.columns = columns;
   }

   public Connection2 getConnection() {
      return this.connection;
   }

   @Override
   public ColumnMeta[] getColumns() {
      return this.columns;
   }

   @Override
   public int getRowCount() {
      return this.rows.size();
   }

   @Override
   public Object[] getRow(int index) {
      // An index outside the list throws IndexOutOfBoundsException.
      DataRow row = this.rows.get(index);
      Object[] values = new Object[this.columns.length];
      for (int i = 0; i < values.length; ++i) {
         // Values are picked by column name, so the array always has one slot per column.
         values[i] = row.get(this.columns[i].getName());
      }

      return values;
   }
}
