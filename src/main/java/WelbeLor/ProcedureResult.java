package WelbeLor;

/**
 * The result of a procedure call: the values of its output parameters, written to the request's
 * row under the names the procedure gives them, and its error, put on the request as "error"
 * instead of being thrown.
 */
public class ProcedureResult
  extends ResultListener
{
  private final ParameterList parameters;
  
  public ProcedureResult(ParameterList parameters)
  {
    this.parameters = parameters;
  }
  
  @Override
  public void setValue(RequestContext context, String column, String value)
  {
    // The last case-insensitive match wins and supplies the procedure's own spelling. With no
    // match, the column name is kept. Every entry must be a ParameterInfo, or the cast throws.
    for (Object parameter : parameters) {
      if (FilterUtils.equalsIgnoreCase(((ParameterInfo)parameter).getName(), column)) {
        column = ((ParameterInfo)parameter).getName();
      }
    }
    super.setValue(context, column, value);
  }
  
  public void setError(RequestContext context, DriverException error)
  {
    context.put("error", error);
  }
}
