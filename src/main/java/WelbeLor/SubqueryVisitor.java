package WelbeLor;

/**
 * Hands each query nested in a statement's FROM chains (derived tables) to a rewriter, then to the
 * rewriter chained after it. Parenthesized inner tables are left to the rewriter itself.
 */
public class SubqueryVisitor {
   private final SqlRewriter rewriter;
   private final SqlRewriter delegate;
   private final SqlContext context;
   private final StatementFilter filter;

   public SubqueryVisitor(SqlRewriter rewriter, SqlRewriter delegate, SqlContext context, StatementFilter filter) {
      this.rewriter = rewriter;
      this.delegate = delegate;
      this.context = context;
      this.filter = filter;
   }

   public void visit(SqlStatement stmt) throws Exception {
      // Only a SELECT has FROM chains to walk; any other statement passes untouched.
      if (!(stmt instanceof SelectStatement)) {
         return;
      }

      for (TableReference table : ((SelectStatement)stmt).getFromTables()) {
         // Steps from table to table along the joins; a missing join, or a join without a table,
         // ends the chain.
         for (TableReference current = table; current != null; current = current.getJoin() == null ? null : current.getJoin().getTable()) {
            if (current.getQuery() != null) {
               this.rewriter.visitStatement(current.getQuery(), this.context, this.filter);
               // The delegate is optional and, when present, always sees a query after the
               // rewriter has.
               if (this.delegate != null) {
                  this.delegate.visitStatement(current.getQuery(), this.context, this.filter);
               }
            }
         }
      }
   }
}
