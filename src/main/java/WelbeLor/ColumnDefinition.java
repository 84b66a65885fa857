package WelbeLor;

import java.util.ArrayList;

/**
 * A column definition: a CREATE TABLE column (name, type name, primary key flag and auto-increment
 * text) or a mutation argument's description (catalog, schema, table, direction, SQL type, sizes
 * and properties as alternating keys and values).
 */
public class ColumnDefinition extends ParameterInfo {
   public String name;
   /**
    * The type name, such as INTEGER or VARCHAR(20).
    */
   public String dataType;
   public boolean primaryKey;
   /**
    * The auto-increment clause; null or empty when the column is not auto-incremented.
    */
   public String autoIncrement;

   public int kind;
   public String key;
   public String catalog;
   public String schema;
   public String tableName;
   /**
    * The direction: 1 input, 3 input and output, 4 output.
    */
   public int direction;
   /**
    * The java.sql.Types code.
    */
   public int sqlType;
   public int length;
   public int precision;
   public int scale;
   public boolean nullable;
   public boolean required;
   public String typeName;
   public String defaultValue;
   /**
    * Alternating keys and values: each even index holds a key and the next index holds its value.
    */
   public ArrayList properties;

   /**
    * CREATE TABLE form: the mutation argument fields keep their defaults of 0, null and false.
    */
   public ColumnDefinition(String name, String dataType, boolean primaryKey, String autoIncrement) {
      this.name = name;
      this.dataType = dataType;
      this.primaryKey = primaryKey;
      this.autoIncrement = autoIncrement;
   }

   /**
    * Mutation argument form: primaryKey stays false and autoIncrement stays null.
    */
   public ColumnDefinition(int kind, String key, String catalog, String schema, String tableName, String name, int direction, int sqlType, int length, int precision, int scale, boolean nullable, boolean required, String typeName, String defaultValue, ArrayList properties) {
      this.kind = kind;
      this.key = key;
      this.catalog = catalog;
      this.schema = schema;
      this.tableName = tableName;
      this.name = name;
      this.direction = direction;
      this.sqlType = sqlType;
      this.length = length;
      this.precision = precision;
      this.scale = scale;
      this.nullable = nullable;
      this.required = required;
      this.typeName = typeName;
      this.defaultValue = defaultValue;
      this.properties = properties;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public int getDirection() {
      return this.direction;
   }

   @Override
   public int getSqlType() {
      return this.sqlType;
   }

   @Override
   public boolean isRequired() {
      return this.required;
   }

   /** A property from the alternating keys and values the definition was made with (any case). */
   @Override
   public String getProperty(String key) {
      // index + 1 < size skips a trailing key that has no value. A null list goes straight to the
      // superclass.
      for (int index = 0; this.properties != null && index + 1 < this.properties.size(); index += 2) {
         // When a key appears twice, the first match wins.
         if (key.equalsIgnoreCase((String)this.properties.get(index))) {
            return (String)this.properties.get(index + 1);
         }
      }

      // A key not found in the list falls through to the superclass lookup.
      return super.getProperty(key);
   }
}
