package WelbeLor;

import com.fasterxml.jackson.databind.JsonNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A scalar function of the engine, computed by name on its arguments: JSON_EXTRACT, JSON_COUNT,
 * JSON_SUM, JSON_MIN and JSON_MAX take a JSON document and a path that selects in it. A path is a
 * sequence of steps: {@code name} or {@code .name} (an object member), {@code [n]} (array element n)
 * and {@code [x]} (every element of an array), e.g. {@code [x].score}.
 */
public class ScalarFunction {
   /**
    * A step is [digits], [x], or a member name with an optional leading dot; a name runs to the
    * next dot or bracket, so names holding those cannot be addressed.
    */
   private static final Pattern STEP = Pattern.compile("\\[(\\d+|x)\\]|\\.?([^.\\[\\]]+)");
   private final FunctionOwner owner;
   private final FunctionContext context;
   private final String functionName;
   private final FunctionScope scope;
   private final QueryEngine engine;

   public ScalarFunction(FunctionOwner owner, FunctionContext context, String functionName, FunctionScope scope, QueryEngine engine) {
      this.owner = owner;
      this.context = context;
      this.functionName = functionName;
      this.scope = scope;
      this.engine = engine;
   }

   protected QueryContext getQueryContext() {
      return this.engine.getQueryContext();
   }

   /**
    * The value of one argument: a column reference reads the current row, any other argument is its
    * own value.
    */
   protected Object evaluateCached(int paramIndex, ParameterList parameters, EvaluationContext params, boolean isJsonp) throws Exception {
      Object parameter = parameters.get(paramIndex);
      // Only column references are read from the row; any other argument, null included, is
      // returned as it is.
      if (!(parameter instanceof ColumnExpression)) {
         return parameter;
      }

      DataRow row = this.getQueryContext().getRow();
      if (row == null) {
         // A column reference with no current row is an error, not NULL.
         throw ErrorFactory.error("No current row for the column {0}", ((ColumnExpression)parameter).getName());
      }

      return row.get(((ColumnExpression)parameter).getName());
   }

   /** The function's value on the arguments; SqlValues.NULL_VALUE for SQL NULL. */
   public Object evaluate(ParameterList parameters, EvaluationContext params) throws Exception {
      Object document = this.evaluateCached(0, parameters, params, false);
      // Java null and SQL NULL both give SQL NULL without parsing.
      if (document == null || document == SqlValues.NULL_VALUE) {
         return SqlValues.NULL_VALUE;
      }

      List<JsonNode> nodes = new ArrayList<>();
      // A document that is already parsed is used as it is, not parsed again.
      if (document instanceof JsonStreamParser) {
         nodes.add(((JsonStreamParser)document).getDocument());
      } else {
         // Empty text gives NULL instead of a parse error.
         if (FilterUtils.isEmpty(document.toString())) {
            return SqlValues.NULL_VALUE;
         }

         JsonStreamParser parser = new JsonStreamParser(null);
         parser.setEnabled(true);
         parser.parse(document.toString());
         nodes.add(parser.getDocument());
      }

      // Each argument after the document is a further path applied to the previous result, so the
      // arguments "a" and "[x]" select the same nodes as "a[x]".
      for (int i = 1; i < parameters.getCount(); ++i) {
         nodes = select(nodes, String.valueOf(this.evaluateCached(i, parameters, params, true)));
      }

      // Names match in any case; an unknown name fails only here, after the document and paths
      // were evaluated.
      switch (this.functionName.toUpperCase()) {
         case "JSON_EXTRACT":
            // Only the first node is checked: a leading JSON null gives NULL even when more nodes
            // follow.
            if (nodes.isEmpty() || nodes.get(0).isNull()) {
               return SqlValues.NULL_VALUE;
            }

            // One node gives its text (a scalar's value, an object or array as JSON); several give a JSON array.
            return nodes.size() == 1 ? (nodes.get(0).isValueNode() ? nodes.get(0).asText() : nodes.get(0).toString()) : nodes.toString();
         case "JSON_COUNT":
            // Every selected node counts, JSON nulls included; no match gives 0, not NULL.
            return nodes.size();
         case "JSON_SUM":
         case "JSON_MIN":
         case "JSON_MAX":
            return aggregate(this.functionName.toUpperCase(), nodes);
         default:
            throw ErrorFactory.error("Unknown function {0}", this.functionName);
      }
   }

   /** The sum, least or greatest of the numbers among the nodes; NULL when there is none. */
   private static Object aggregate(String name, List<JsonNode> nodes) {
      BigDecimal result = null;
      for (JsonNode node : nodes) {
         // Non-numeric nodes, numeric strings included, are skipped rather than failing.
         if (!node.isNumber()) {
            continue;
         }

         // BigDecimal keeps the sum of integers and decimals exact.
         BigDecimal value = node.decimalValue();
         if (result == null) {
            result = value;
         } else if (name.equals("JSON_SUM")) {
            result = result.add(value);
         } else if (name.equals("JSON_MIN") ? value.compareTo(result) < 0 : value.compareTo(result) > 0) {
            result = value;
         }
      }

      return result != null ? result : SqlValues.NULL_VALUE;
   }

   /** The nodes the path selects below each of the given nodes, in order. */
   static List<JsonNode> select(List<JsonNode> nodes, String path) throws DriverException {
      // A leading $ is dropped; "$" alone, like an empty path, returns the nodes unchanged.
      String steps = path.startsWith("$") ? path.substring(1) : path;
      Matcher step = STEP.matcher(steps);
      for (int at = 0; at < steps.length(); at = step.end()) {
         // Each step must begin exactly where the previous one ended, so a gap or stray character,
         // e.g. "a..b", rejects the whole path.
         if (!step.find(at) || step.start() != at) {
            throw ErrorFactory.error("Invalid JSON path: {0}", path);
         }

         List<JsonNode> selected = new ArrayList<>();
         for (JsonNode node : nodes) {
            // A member step on an array or scalar, or a missing member, selects nothing, as get
            // returns null for those.
            if (step.group(2) != null) {
               addIfPresent(selected, node.get(step.group(2)));
            } else if (!step.group(1).equals("x")) {
               // An index past the end or on a non-array selects nothing; digits too large for int
               // throw NumberFormatException.
               addIfPresent(selected, node.get(Integer.parseInt(step.group(1))));
            } else if (node.isArray()) {
               // [x] on a non-array selects nothing.
               node.forEach(selected::add);
            }
         }

         // An empty selection stays empty through the later steps.
         nodes = selected;
      }

      return nodes;
   }

   private static void addIfPresent(List<JsonNode> nodes, JsonNode node) {
      if (node != null) {
         nodes.add(node);
      }
   }
}
