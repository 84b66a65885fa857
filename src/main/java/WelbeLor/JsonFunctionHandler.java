/*
 * Evaluates the JSON functions listed in jsonFunctionNames. Inside a database query context, the
 * JSON argument is turned into a reusable stream parser instead of being passed on as text. The
 * parser lives in a QueryContextState that the query context's state store keeps under a key built
 * from the current table and column, so calls for the same column share one state. Other
 * parameters, and calls outside a DbQueryContext, fall through to base evaluation.
 */
package WelbeLor;

import java.util.Hashtable;

class JsonFunctionHandler extends ScalarFunction {
   public static final String[] jsonFunctionNames = new String[]{"JSON_EXTRACT", "JSON_COUNT", "JSON_SUM", "JSON_MIN", "JSON_MAX"};

   public JsonFunctionHandler(FunctionOwner owner, String functionName, FunctionContext context, FunctionScope scope, QueryEngine engine) {
      super(owner, context, functionName, scope, engine);
   }

   @Override
   protected Object evaluateCached(int paramIndex, ParameterList parameters, EvaluationContext evalContext, boolean isJsonp) throws Exception {
      // Only parameter 0 is intercepted, and the value it yields is the parser, not the string.
      if (paramIndex == 0 && evalContext instanceof DbQueryContext) {
         JsonFunctionHandler.QueryContextState contextState = this.getContextState((DbQueryContext)evalContext);
         int paramCount = parameters.getCount();
         // the JSON document is parsed again only when the key changes
         if (!contextState.matchesKey(paramCount)) {
            String json = (String)super.evaluateCached(paramIndex, parameters, evalContext, isJsonp);
            // An empty document yields SQL NULL and leaves the state untouched, so the next call
            // evaluates the text again.
            if (FilterUtils.isEmpty(json)) {
               return SqlValues.NULL_VALUE;
            }

            contextState.initialize(paramCount, json);
         }

         return contextState.parser;
      } else {
         return super.evaluateCached(paramIndex, parameters, evalContext, isJsonp);
      }
   }

   private JsonFunctionHandler.QueryContextState getContextState(DbQueryContext dbContext) throws Exception {
      // The store comes from this handler's own query context, while the key comes from the passed
      // context; a missing state is created and stored on first use.
      Hashtable stateStore = this.getQueryContext().getStateStore();
      String key = buildContextStateKey(dbContext);
      JsonFunctionHandler.QueryContextState contextState;
      if (stateStore.containsKey(key)) {
         contextState = (JsonFunctionHandler.QueryContextState)stateStore.get(key);
      } else {
         contextState = new JsonFunctionHandler.QueryContextState();
         stateStore.put(key, contextState);
      }

      return contextState;
   }

   private static String buildContextStateKey(DbQueryContext dbContext) throws Exception {
      // A fixed prefix plus the default generator's rendering of the table-qualified column, so
      // each column gets its own state.
      ColumnExpression field = new ColumnExpression(dbContext.getTable(), dbContext.getColumnName());
      ExprList columns = new ExprList<>();
      columns.add(field);
      String fieldStr = SqlGenerator.getDefault().formatList(columns);
      return "JSONCoreFunc:QueryContextStateStoreKey:" + fieldStr;
   }

   class QueryContextState {
      public JsonStreamParser parser;
      /**
       * Starts at -1, so the first matchesKey call fails for any non-negative count and forces a
       * parse.
       */
      private int cachedKey = -1;

      public void initialize(int paramCount, String json) {
         // The parser is created once and reset on later calls; configuration is applied before
         // parse so it governs this document.
         if (this.parser == null) {
            this.parser = new JsonStreamParser(null);
         } else {
            this.parser.reset();
         }

         this.parser.setEnabled(true);
         this.parser.config("CacheContent=False");
         this.parser.config("FireEventsOnBrackets=True");
         this.parser.config("StringProcessingOptions=1");
         this.parser.parse(json);
         this.cachedKey = paramCount;
      }

      public boolean matchesKey(int paramCount) {
         return this.cachedKey == paramCount;
      }
   }
}
