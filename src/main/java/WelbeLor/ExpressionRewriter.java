package WelbeLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies an ExpressionRule over an expression tree, and replaces a join in a table's join chain.
 * Nodes are rebuilt only where something changed, so an unchanged tree comes back as the same instance.
 */
public final class ExpressionRewriter {
   private ExpressionRewriter() {
   }

   /**
    * A matching node is replaced by the rule's result; otherwise its children are rewritten, a bare
    * function call as if it stood in an Expression.
    */
   public static Expression rewrite(Expression expression, Expression context, ExpressionRule rule) {
      if (expression == null) {
         return null;
      } else if (rule.matches(expression, context)) {
         return rule.rewrite(expression, context);
      }

      List<FilterNode> children = new ArrayList<>();
      boolean changed = false;
      for (FilterNode child : expression.getChildren()) {
         // A bare FunctionCall is wrapped with type OTHER only to recurse, then unwrapped, so the
         // child list keeps the same kind of node.
         FilterNode rewritten = child instanceof Expression ? rewrite((Expression)child, expression, rule)
            : child instanceof FunctionCall ? (FilterNode)rewrite(new Expression((FunctionCall)child, Types.OTHER), expression, rule).getEvaluable() : child;
         // Compared by identity: a rule that returns an equal but new node counts as a change.
         changed |= rewritten != child;
         children.add(rewritten);
      }

      // With no change the same instance comes back, so callers can test for change with ==.
      return changed ? expression.withChildren(children) : expression;
   }

   /**
    * A copy of root whose chain has repl in place of old (found by identity), with the tables above
    * it rebuilt; root itself when old is not in the chain.
    */
   public static TableReference replaceJoin(TableReference root, Join old, Join repl) {
      Join join = root.getJoin();
      if (join == null) {
         return root;
      }

      Join replaced = repl;
      if (join != old) {
         // An unchanged table means old is not further down the chain, so root is returned as is.
         TableReference table = replaceJoin(join.getTable(), old, repl);
         if (table == join.getTable()) {
            return root;
         }

         replaced = new Join(join.getType(), table, join.getCondition(), join.getUsing(), join.getOptions());
      }

      // Every property of root is copied; only its join differs.
      return TableReference.builder(root.getCatalog(), root.getSchema(), root.getName()).withAlias(root.getAlias()).withJoin(replaced).withInnerTable(root.getInnerTable()).withQuery(root.getQuery()).withTableFunction(root.getTableFunction()).withHints(root.getHints()).withOptions(root.getOptions()).build();
   }
}
