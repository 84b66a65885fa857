package WelbeLor;

/**
 * An argument of a mutation or a parameter of a procedure: its SQL column name, its direction
 * (1 input, 3 input and output, 4 output), its SQL type, whether it is required, and its properties
 * (other:argumentName, other:inputType, other:relativePath, ...).
 */
public class ParameterInfo extends SchemaItem
{
  private String name;
  private int direction;
  private int sqlType;
  private boolean required;
  
  /**
   * Leaves name null, direction 0, SQL type 0 and required false.
   */
  protected ParameterInfo() {}
  
  public ParameterInfo(String name, int direction, int sqlType, boolean required)
  {
    this.name = name;
    this.direction = direction;
    this.sqlType = sqlType;
    this.required = required;
  }
  
  public String getName()
  {
    return name;
  }
  
  public int getDirection()
  {
    return direction;
  }
  
  /**
   * The same code as getDirection: 1, 3 or 4.
   */
  public int getKind()
  {
    return getDirection();
  }
  
  /** The java.sql.Types code of the value. */
  public int getSqlType()
  {
    return sqlType;
  }
  
  public boolean isRequired()
  {
    return required;
  }
}
