package WelbeLor;

import java.sql.Types;

/**
 * A reference to a column, optionally through the table (or alias) that qualifies it.
 */
public class ColumnExpression extends Expression implements RangeMarker {
   private final TableReference table;
   private final String name;
   private final String alias;
   private final String options;

   public ColumnExpression(TableReference table, String name, String alias, int dataType, String options) {
      // Has no value; the type given is the java.sql.Types code that getDataType reports.
      super(null, dataType);
      this.table = table;
      this.name = name;
      this.alias = alias;
      this.options = options;
   }

   /** A column of unknown type. */
   public ColumnExpression(TableReference table, String name) {
      // Types.OTHER marks the type as unknown, and isDateRange is false for it.
      this(table, name, null, Types.OTHER, null);
   }

   /** The qualifying table, null for a bare column name. */
   public TableReference getTable() {
      return this.table;
   }

   public String getName() {
      return this.name;
   }

   public String getAlias() {
      return this.alias;
   }

   public int getDataType() {
      return this.getType();
   }

   public String getOptions() {
      return this.options;
   }

   /** A DATE, TIME or TIMESTAMP column can bound a date range. */
   @Override
   public boolean isDateRange() {
      int type = this.getType();
      // Only these three types qualify; any other type never bounds a date range.
      return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
   }
}
