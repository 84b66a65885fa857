package WelbeLor;

/**
 * The engine that runs a query and its functions; it holds the query's context.
 */
public class QueryEngine {
   /**
    * One context per engine, created with it and never replaced.
    */
   private final QueryContext queryContext = new QueryContext();

   public QueryContext getQueryContext() {
      return this.queryContext;
   }
}
