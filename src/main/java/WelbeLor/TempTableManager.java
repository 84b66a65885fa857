package WelbeLor;

import java.util.ArrayList;

/**
 * Opens the temporary tables a request's arguments refer to (an argument marked
 * other:referencesTemporaryTable whose value is a table name such as Users#REFERENCE) and closes
 * them when the request is built.
 */
public class TempTableManager
{
  private final RequestContext context;
  private final ArrayList<RowCursor> opened = new ArrayList();
  
  public TempTableManager(RequestContext context)
  {
    this.context = context;
  }
  
  public static boolean isTempTable(SchemaItem item)
  {
    return FilterUtils.toBoolean(item.getProperty("other:referencesTemporaryTable"), false);
  }
  
  /** The table whose columns describe the temporary table's rows: its name before the '#'. */
  public String getTableName(String value, SchemaItem item)
  {
    // Users#REFERENCE gives Users.
    return FilterUtils.cutAt(NameUtils.tableName(value), "#");
  }
  
  /**
   * A cursor over the rows of the temporary table the value names, with the columns the metadata
   * describes and the RowId and ParentId links; the caller keeps the rows of the parent row whose
   * RowId is parentId. With close set, cleanup() closes the cursor.
   */
  public RowCursor openRows(String parentId, String value, SchemaItem item, ParentContext metadata, boolean close)
    throws DriverException
  {
    // The store comes from the connection kept in the request context under "connection"; another
    // type there fails the cast.
    TempTableStore store = ((Connection2)context.getObject("connection")).getTempStore();
    TableName table = TableName.parse(value).build();
    ArrayList<String> names = new ArrayList();
    // openTable fails for a missing table before any rows are read.
    for (String name : store.openTable(table).getColumnNames()) {
      // Columns the metadata knows are kept, plus the RowId and ParentId link columns in any case;
      // all others are dropped.
      if ((metadata.indexOf(name, null) >= 0) || FilterUtils.equalsIgnoreCase(name, "RowId") || FilterUtils.equalsIgnoreCase(name, "ParentId")) {
        names.add(name);
      }
    }
    RowCursor rows = new RowCursor(FilterUtils.toArray(names), store.getRows(table.getTable()));
    // Only cursors opened with close are closed by cleanup; the caller closes the others.
    if (close) {
      opened.add(rows);
    }
    return rows;
  }
  
  /** Closes the cursors opened for the request. */
  public void cleanup()
  {
    for (RowCursor rows : opened) {
      rows.close();
    }
    // Cleared so a second cleanup does not close the same cursors again.
    opened.clear();
  }
}
