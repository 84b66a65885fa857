package WelbeLor;

/**
 * Makes row builders that write tables of a connection's temporary tables.
 */
public class TableFactory {
  private final TempTableStore store;

  public TableFactory(TempTableStore store) {
    this.store = store;
  }

  /** A builder of the query's table; replace empties it first, columns and rows. */
  public RowBuilder createBuilder(TableQuery query, boolean replace) {
    if (replace) {
      store.dropTempTable(query.getTable());
    }
    // Does nothing to an existing table, so without replace the builder adds to the rows already
    // there.
    store.createTempTable(query.getTable(), new ColumnMeta[0]);
    return new RowBuilder(store, query.getTable());
  }
}
