package WelbeLor;

/**
 * A parameter the caller passes to a procedure by name.
 */
public class ParameterValue
{
  private final String name;
  
  /**
   * The name is kept exactly as given.
   */
  public ParameterValue(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
}
