package WelbeLor;

import java.util.List;

/**
 * The join from one table of a FROM chain to the next: its kind, the joined table, and its ON
 * condition or USING columns.
 */
public final class Join {
   private final Join.Type type;
   private final TableReference table;
   private final Condition condition;
   private final List<String> using;
   private final String options;

   /**
    * No check ties the parts to the kind. condition and using are each null or set exactly as the
    * caller passes them.
    */
   public Join(Join.Type type, TableReference table, Condition condition, List<String> using, String options) {
      this.type = type;
      this.table = table;
      this.condition = condition;
      this.using = using;
      this.options = options;
   }

   public Join.Type getType() {
      return this.type;
   }

   public TableReference getTable() {
      return this.table;
   }

   /** The ON condition, null for a join without one. */
   public Condition getCondition() {
      return this.condition;
   }

   /** The USING columns, null when there are none. */
   public List<String> getUsing() {
      return this.using;
   }

   public String getOptions() {
      return this.options;
   }

   /** The kinds of join. */
   public enum Type {
      INNER, LEFT, RIGHT, FULL, CROSS
   }
}
