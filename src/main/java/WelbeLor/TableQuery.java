package WelbeLor;

/**
 * A query of all rows of one table of the session: TableQuery.forTable("Tasks#TEMP").build().
 */
public class TableQuery {
  private final String table;

  /**
   * Private, so a query is made only through forTable(...).build().
   */
  private TableQuery(String table) {
    this.table = table;
  }

  public static Builder forTable(String table) {
    return new Builder(table);
  }

  public String getTable() {
    return table;
  }

  /** Builds the query. */
  public static class Builder {
    private final String table;

    private Builder(String table) {
      this.table = table;
    }

    public TableQuery build() {
      return new TableQuery(table);
    }
  }
}
