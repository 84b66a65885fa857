package WelbeLor;

import java.sql.Types;

/**
 * Names derived for a request: the GraphQL element type of a list column and a temporary table's
 * plain name.
 */
public class NameUtils
{
  /** The GraphQL type of the elements of a list of values of that SQL type. */
  public static String listTypeName(int sqlType)
  {
    switch (sqlType)
    {
      case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
        return "Int";
      case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
        return "Float";
      case Types.BIT: case Types.BOOLEAN:
        return "Boolean";
      default:
        // Every other type, dates and binary included, goes as String.
        return "String";
    }
  }
  
  /** The table's own name without catalog, schema or identifier quotes: "[s].[T#TEMP]" gives "T#TEMP". */
  public static String tableName(String name)
  {
    return TableName.parse(name).build().getTable();
  }
}
