package WelbeLor;

/**
 * The engine's data session of a connection, over its temporary tables: it reads a table's rows and
 * makes the factory that writes a table anew.
 */
public class DbSession {
  private final TempTableStore store;

  public DbSession(TempTableStore store) {
    this.store = store;
  }

  public RowCursor openCursor(TableQuery query) throws DriverException {
    // Only the query's table name is used.
    return store.openTable(TableName.parse(query.getTable()).build());
  }

  /** The table's column names; fails when the table does not exist. */
  public String[] getTable(String name) throws DriverException {
    // Opens the table just to read its column names.
    return store.openTable(TableName.parse(name).build()).getColumnNames();
  }

  /** The factory of row builders for the query's table. */
  public Object getFactory(TableQuery query) {
    // The query is not read: every call gets a new factory over the same store.
    return new TableFactory(store);
  }
}
