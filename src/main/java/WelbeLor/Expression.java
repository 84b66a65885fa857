package WelbeLor;

import java.util.Collections;
import java.util.List;

/**
 * A node of an SQL expression: a value an Evaluable computes, of one SQL type. Column references,
 * select-list items and conditions are its subclasses.
 */
public class Expression implements FilterNode {
   private final Evaluable evaluable;
   private final int type;

   public Expression(Evaluable evaluable, int type) {
      this.evaluable = evaluable;
      this.type = type;
   }

   public Evaluable getEvaluable() {
      return this.evaluable;
   }

   /** The java.sql.Types code of the value. */
   public int getType() {
      return this.type;
   }

   /** The child nodes in order: a function call's arguments; a leaf has none. */
   public List<FilterNode> getChildren() {
      // Only a function call has children, and they are the call's own parameter list.
      return this.evaluable instanceof FunctionCall ? ((FunctionCall)this.evaluable).getParameters() : Collections.emptyList();
   }

   /** A copy of the same class with other children in place of getChildren(); a leaf returns itself. */
   public Expression withChildren(List<FilterNode> children) {
      if (!(this.evaluable instanceof FunctionCall)) {
         return this;
      }
      FunctionCall call = (FunctionCall)this.evaluable;
      // The result is a plain Expression with the call's name and schema and this node's type.
      return new Expression(new FunctionCall(new ArgumentList(children.toArray(new FilterNode[0])), call.getName(), call.getSchema()), this.type);
   }

   /** The constant value of the expression, null when it is not a constant. */
   public ColumnValue getValue() {
      // FilterNode's default gives null, so an Expression is a constant only where a subclass
      // overrides getLiteral.
      return getLiteral();
   }
}
