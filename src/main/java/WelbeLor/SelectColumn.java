/*
 * Wraps one expression with an optional alias as an item of a select list; it takes on the
 * expression's type, exposes that expression as its only child, and keeps the alias when rebuilt
 * around a new child.
 */
package WelbeLor;

import java.util.Collections;
import java.util.List;

/**
 * An item of a select list: one expression and its optional alias.
 */
public class SelectColumn extends Expression {
   private final Expression expression;
   private final String alias;

   public SelectColumn(Expression expression, String alias) {
      // The type is read here once, so withChildren gives the rebuilt column its new child's type.
      super(null, expression.getType());
      this.expression = expression;
      this.alias = alias;
   }

   public Expression getExpression() {
      return this.expression;
   }

   public String getAlias() {
      return this.alias;
   }

   @Override
   public List<FilterNode> getChildren() {
      return Collections.singletonList(this.expression);
   }

   @Override
   public Expression withChildren(List<FilterNode> children) {
      // Only the first child is used; an empty list throws, and a child that is not an Expression
      // fails the cast.
      return new SelectColumn((Expression)children.get(0), this.alias);
   }
}
