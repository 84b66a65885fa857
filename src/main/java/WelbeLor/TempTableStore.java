package WelbeLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's temporary tables (names such as Tasks#TEMP), held in memory: their columns in order
 * and their rows. A row may carry values for columns the table does not declare yet; they are added
 * to it. The status rows of the last batch are written to the table RESULT_TABLE.
 */
public class TempTableStore {
   /** The table the status rows of a batch are written to. */
   public static final String RESULT_TABLE = "BatchResult#TEMP";
   /**
    * Case-insensitive keys: Tasks#TEMP and tasks#temp are the same table.
    */
   private final Map<String, List<ColumnMeta>> columns = new TreeMap(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, List<DataRow>> rows = new TreeMap(String.CASE_INSENSITIVE_ORDER);

   /** Fails when the table does not exist. */
   public void requireTempTable(String name) throws DriverException {
      // Existence is judged by the rows map; create and drop keep both maps in step.
      if (!this.rows.containsKey(name)) {
         throw ErrorFactory.error("The temporary table '{0}' does not exist.", name);
      }
   }

   /** A cursor over the table's current rows. */
   public RowCursor openTable(TableName table) throws DriverException {
      this.requireTempTable(table.getTable());
      List<ColumnMeta> tableColumns = this.columns.get(table.getTable());
      String[] names = new String[tableColumns.size()];

      for(int index = 0; index < names.length; ++index) {
         names[index] = tableColumns.get(index).getName();
      }

      return new RowCursor(names, this.rows.get(table.getTable()));
   }

   /** The table's rows, in the order they were inserted. */
   public List<DataRow> getRows(String name) throws DriverException {
      this.requireTempTable(name);
      // The stored list itself, so a caller adding or removing rows changes the table.
      return this.rows.get(name);
   }

   /** Creates the table, or adds the columns it does not have yet. */
   public void createTempTable(String name, ColumnMeta[] tableColumns) {
      // putIfAbsent keeps an existing table's rows and columns; only columns not yet present are
      // appended.
      this.rows.putIfAbsent(name, new ArrayList());
      this.columns.putIfAbsent(name, new ArrayList());

      for (ColumnMeta column : tableColumns) {
         this.addColumn(name, column);
      }
   }

   public void createTable(TableName table, ColumnMeta[] tableColumns) {
      this.createTempTable(table.getTable(), tableColumns);
   }

   /** Inserts a copy of the row, creating the table and columns it needs. */
   public void insertTempRow(String name, DataRow row) {
      // Makes sure both lists exist before addColumn and add below use them.
      this.createTempTable(name, new ColumnMeta[0]);
      DataRow copy = RowFactory.create();

      // Each key of the row becomes a column unless a column of that name exists, in any case.
      for (String key : row.getKeys()) {
         this.addColumn(name, new ColumnMeta(key));
         copy.set(key, row.get(key));
      }

      // The copy is stored, so later changes to the caller's row object leave the table as it is.
      this.rows.get(name).add(copy);
   }

   public void insertRow(TableName table, DataRow row) {
      this.insertTempRow(table.getTable(), row);
   }

   /** Removes the table if it exists. */
   public void dropTempTable(String name) {
      // Removing a missing table does nothing.
      this.rows.remove(name);
      this.columns.remove(name);
   }

   private void addColumn(String name, ColumnMeta column) {
      // Only called after the table was created, so this list is never null here.
      List<ColumnMeta> tableColumns = this.columns.get(name);

      for (ColumnMeta existing : tableColumns) {
         // Names compare ignoring case, so the first spelling of a column is the one kept.
         if (existing.getName().equalsIgnoreCase(column.getName())) {
            return;
         }
      }

      tableColumns.add(column);
   }
}
