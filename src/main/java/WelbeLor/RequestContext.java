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
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
  }
  
  /** The named values, which ContextValues and PaginationState read. */
  public Object getContext()
  {
    return values;
  }
  
  /** Sets an argument of the request; null removes it, so the server's default applies. */
  public void setArgument(String path, String value)
  {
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
}
