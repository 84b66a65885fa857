package WelbeLor;

import java.util.Hashtable;

/**
 * Caches the parsed JSON document for the first argument, keyed per query context column, so
 * repeated JSON_* calls on the same row can skip reparsing.
 */
class JsonFunctionHandler extends ScalarFunction {
   public static final String[] jsonFunctionNames = new String[]{"JSON_EXTRACT", "JSON_COUNT", "JSON_SUM", "JSON_MIN", "JSON_MAX"};

   public JsonFunctionHandler(FunctionOwner owner, String functionName, FunctionContext context, FunctionScope scope, QueryEngine engine) {
      super(owner, context, functionName, scope, engine);
   }

   @Override
   protected Object evaluateCached(int paramIndex, ParameterList parameters, EvaluationContext params, boolean isJsonp) throws Exception {
      // Only the first parameter in a DbQueryContext returns the shared parser instead of the raw
      // value.
      if (paramIndex == 0 && params instanceof DbQueryContext) {
         JsonFunctionHandler.QueryContextState contextState = this.getContextState((DbQueryContext)params);
         int paramCount = parameters.getCount();
         // the JSON document is parsed again only when the key changes
         if (!contextState.matchesKey(paramCount)) {
            String json = (String)super.evaluateCached(paramIndex, parameters, params, isJsonp);
            // Empty JSON yields SQL NULL and leaves the cached state untouched.
            if (FilterUtils.isEmpty(json)) {
               return SqlValues.NULL_VALUE;
            }

            contextState.initialize(paramCount, json);
         }

         return contextState.parser;
      } else {
         return super.evaluateCached(paramIndex, parameters, params, isJsonp);
      }
   }

   /**
    * States are stored in the query context's store under a key derived from table and column.
    * Calls on the same column share one state.
    */
   private JsonFunctionHandler.QueryContextState getContextState(DbQueryContext dbQC) throws Exception {
      Hashtable contextToContextRoot = this.getQueryContext().getStateStore();
      String key = buildContextStateKey(dbQC);
      JsonFunctionHandler.QueryContextState contextState;
      if (contextToContextRoot.containsKey(key)) {
         contextState = (JsonFunctionHandler.QueryContextState)contextToContextRoot.get(key);
      } else {
         contextState = new JsonFunctionHandler.QueryContextState();
         contextToContextRoot.put(key, contextState);
      }

      return contextState;
   }

   private static String buildContextStateKey(DbQueryContext dbQC) throws Exception {
      ColumnExpression field = new ColumnExpression(dbQC.getTable(), dbQC.getColumnName());
      ExprList params = new ExprList<>();
      params.add(field);
      String fieldStr = SqlGenerator.getDefault().formatList(params);
      return "JSONCoreFunc:QueryContextStateStoreKey:" + fieldStr;
   }

   class QueryContextState {
      public JsonStreamParser parser;
      /**
       * -1 never equals a parameter count, so the first call always parses.
       */
      private int cachedKey = -1;

      public void initialize(int paramCount, String json) {
         // The parser is reused and reset rather than recreated on each parse.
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
         // The key is recorded only after parse returns, so a parse that throws leaves the state
         // unmatched.
         this.cachedKey = paramCount;
      }

      public boolean matchesKey(int paramCount) {
         return this.cachedKey == paramCount;
      }
   }
}
