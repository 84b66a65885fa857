package WelbeLor;

import java.util.Iterator;
import java.util.Map;

/**
 * Describes one mutation parameter for a column: an input argument (kind 1) with the field below
 * it, or a returned field (kind 4) with the path it is read from.
 */
public class ArgumentBuilder {
   private final int kind;
   private final ColumnMeta column;
   private String argumentName;
   private String inputType;
   private String field;
   private String returnPath;

   public ArgumentBuilder(int kind, ColumnMeta column) {
      this.kind = kind;
      this.column = column;
   }

   /**
    * The argument the value goes to and its GraphQL type. An argument the mutation does not declare
    * (no type) keeps an empty name, so the request leaves it out; scalar tells whether the type is a
    * built-in scalar, which the request's value handling does not need.
    */
   public void setArgument(String name, String type, boolean scalar) {
      this.argumentName = type == null ? "" : name;
      this.inputType = type;
   }

   public void setPath(String field, String returnPath) {
      this.field = field;
      this.returnPath = returnPath;
   }

   public String getReturnPath() {
      return this.returnPath;
   }

   /** The parameter: the column's name, type and properties, with the argument's. */
   public ParameterInfo build() {
      ParameterInfo parameter = new ParameterInfo(this.column.getName(), this.kind, this.column.getDataType(), false);
      Iterator entries = this.column.getProperties().entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry entry = (Map.Entry)entries.next();
         // Keys and values are cast to String; a property of another type throws
         // ClassCastException.
         parameter.setProperty((String)entry.getKey(), (String)entry.getValue());
      }

      // Set after the column's own properties, so these three replace any of the same name.
      parameter.setProperty("other:argumentName", this.argumentName);
      parameter.setProperty("other:inputType", this.inputType);
      // Any kind other than 1 takes the return path.
      parameter.setProperty("other:relativePath", this.kind == 1 ? this.field : this.returnPath);
      return parameter;
   }
}
