package WelbeLor;

/**
 * A rewrite rule: which expressions it matches and what it turns them into.
 */
public interface ExpressionRule {
   /**
    * ExpressionRewriter calls rewrite only for an expression this accepted, with the same context.
    */
   boolean matches(Expression expression, Expression context);

   Expression rewrite(Expression expression, Expression context);
}
