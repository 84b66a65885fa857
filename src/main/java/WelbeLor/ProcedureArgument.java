package WelbeLor;

/**
 * An argument a procedure call names ("@a").
 */
public class ProcedureArgument
{
  /**
   * The name is kept exactly as given.
   */
  private final String name;
  
  public ProcedureArgument(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
}
