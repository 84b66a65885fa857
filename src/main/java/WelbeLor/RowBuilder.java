package WelbeLor;

import java.util.ArrayList;

/**
 * Writes a table: the columns it gets, the key columns that identify its rows, and its rows, each
 * added to the table as it comes.
 */
public class RowBuilder {
  private final TempTableStore store;
  private final String table;
  private final ArrayList<ColumnMeta> columns = new ArrayList<ColumnMeta>();
  private ArrayList keyColumns = new ArrayList();

  public RowBuilder(TempTableStore store, String table) {
    this.store = store;
    this.table = table;
  }

  public void addColumn(ColumnMeta column) {
    columns.add(column);
    // The store is called once per column, with just that column.
    store.createTempTable(table, new ColumnMeta[] {column});
  }

  /** The names of the columns that identify a row. */
  public void setKeyColumns(ArrayList keyColumns) {
    this.keyColumns = keyColumns;
  }

  /** The layout rows of this table take: its columns in order. */
  public Object getLayout() {
    return getColumns();
  }

  public void addRow(DataRow row) {
    // Rows go straight to the store as they come; none is kept here.
    store.insertTempRow(table, row);
  }

  public ColumnMeta[] getColumns() {
    // A fresh array on each call, so changing it leaves the columns unchanged.
    return columns.toArray(new ColumnMeta[0]);
  }
}
