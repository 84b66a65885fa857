package WelbeLor;

/**
 * A stored procedure a caller described to the connection: its name, catalog and schema, its
 * properties (other:mutationName, the mutation it runs) and its parameters.
 */
public class ProcedureInfo extends SchemaItem
{
  private final String name;
  private final String catalog;
  private final String schema;
  private final ParameterInfo[] parameters;
  
  /**
   * The parameters array is stored as passed, and getParameters returns that same array.
   */
  public ProcedureInfo(String name, String catalog, String schema, ParameterInfo... parameters)
  {
    this.name = name;
    this.catalog = catalog;
    this.schema = schema;
    this.parameters = parameters;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getCatalog()
  {
    return catalog;
  }
  
  public String getSchema()
  {
    return schema;
  }
  
  public ParameterInfo[] getParameters()
  {
    return parameters;
  }
}
