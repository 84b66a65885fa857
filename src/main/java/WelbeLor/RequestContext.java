package WelbeLor;

import java.util.Hashtable;

/**
 * The context of one request: named values (the connection, the paging maps, ...) and the
 * arguments a request's interceptors set, by path ("activity_logs/page").
 */
public class RequestContext
{
  private final Hashtable<String, Object> values = new Hashtable<>();
  private final Hashtable<String, String> arguments = new Hashtable<>();
  
  /** Stores a named value; null removes it. */
  public void put(String name, Object value)
  {
    // Hashtable takes no null values, so a null value becomes a removal.
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
  }
  
  /** The named values, which ContextValues and PaginationState read. */
  public Object getContext()
  {
    // The live table, not a copy, so changes made through it are seen here.
    return values;
  }
  
  /** Sets an argument of the request; null removes it, so the server's default applies. */
  public void setArgument(String path, String value)
  {
    // Null removes the argument for the same reason as in put.
    if (value == null) {
      arguments.remove(path);
    } else {
      arguments.put(path, value);
    }
  }
  
  public String getArgument(String path)
  {
    return arguments.get(path);
  }
  
  /**
   * Starts as an empty row, so getString and getParameters work before setParameters is called.
   */
  private DataRow parameters = new DataRow();
  private RowCallback rowCallback;
  private DataRow row;
  
  /** A named value: "connection", "query", "mutationParams", "parameters", ... */
  public Object getObject(String name)
  {
    // Hashtable takes no null keys, so a null name throws NullPointerException.
    return values.get(name);
  }
  
  /** A parameter's value by name, null when it is absent or null. */
  public String getString(String name)
  {
    return parameters.get(name);
  }
  
  /** The request's parameters; a name set to null still counts as given. */
  public DataRow getParameters()
  {
    return parameters;
  }
  
  public void setParameters(DataRow parameters)
  {
    this.parameters = parameters;
  }
  
  /** The receiver of the rows the request reads, null when there is none. */
  public RowCallback getRowCallback()
  {
    return rowCallback;
  }
  
  public void setRowCallback(RowCallback rowCallback)
  {
    this.rowCallback = rowCallback;
  }
  
  /** The row a procedure's output values are written to. */
  public DataRow getRow()
  {
    return row;
  }
  
  public void setRow(DataRow row)
  {
    this.row = row;
  }
}
