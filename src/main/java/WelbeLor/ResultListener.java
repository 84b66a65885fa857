package WelbeLor;

/**
 * Receives the values a response gives when it is not read as rows: each value goes to the
 * request's row under its column.
 */
public class ResultListener
{
  public void setValue(RequestContext context, String column, String value)
  {
    // Without a row on the context the value is dropped.
    if (context.getRow() != null) {
      context.getRow().set(column, value);
    }
  }
}
