package WelbeLor;

/**
 * Base of the rewriters that change a statement in place. The delegate, when there is one, is the
 * rewriter chained after this one.
 */
public abstract class SqlRewriter {
   /**
    * Null when this rewriter is the last in the chain.
    */
   protected SqlRewriter delegate;
   protected SqlContext context;

   protected SqlRewriter(SqlRewriter delegate, SqlContext context) {
      this.delegate = delegate;
      this.context = context;
   }

   /**
    * Changes stmt in place and passes sc and filter on to nested statements.
    */
   public abstract void visitStatement(SqlStatement stmt, SqlContext sc, StatementFilter filter) throws Exception;
}
