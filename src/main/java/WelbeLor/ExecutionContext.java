package WelbeLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The engine's context of one statement: its named objects ("connection", "query", ...), its
 * attributes and parameters, the result rows a plug-in writes and the variables it sets
 * ("@affectedrows").
 */
public class ExecutionContext {
   /**
    * Hashtable rejects null keys and values, which is why put removes a name for null; get with a
    * null name throws.
    */
   private final Hashtable<String, Object> objects = new Hashtable();
   private final DataRow attributes = new DataRow();
   private final DataRow parameters = new DataRow();
   private final DataRow current = new DataRow();
   private final ArrayList<DataRow> rows = new ArrayList();
   private final Map<String, String> variables = new TreeMap(String.CASE_INSENSITIVE_ORDER);

   /** A context of the statement the query holds, run on the connection. */
   public ExecutionContext(Connection2 connection, QueryInfo query) {
      this.put("connection", connection);
      this.put("query", query);
   }

   public Object get(String name) {
      return this.objects.get(name);
   }

   /** Stores a named object; null removes it. */
   public void put(String name, Object value) {
      if (value == null) {
         this.objects.remove(name);
      } else {
         this.objects.put(name, value);
      }
   }

   public DataRow getAttributes() {
      return this.attributes;
   }

   public DataRow getParameters() {
      return this.parameters;
   }

   /**
    * Runs a request with this context's objects, the given attributes as its parameters, the
    * callback that receives the rows it reads and the row its outputs go to.
    */
   public void submit(AbstractMutationRequest mutation, DataRow attributes, RowCallback callback, DataRow row) throws DriverException {
      RequestContext request = new RequestContext();
      // Every named object, the connection and query included, is handed on to the request.
      for (Map.Entry<String, Object> entry : this.objects.entrySet()) {
         request.put(entry.getKey(), entry.getValue());
      }

      // The request's parameters are the attributes argument, not this context's getParameters().
      request.setParameters(attributes);
      request.setRowCallback(callback);
      request.setRow(row);
      mutation.execute(request);
   }

   public void setVariable(String name, String value) {
      this.variables.put(name, value);
   }

   public String getVariable(String name) {
      return this.variables.get(name);
   }

   /** The row being written; nextRow emits it. */
   public DataRow currentRow() {
      return this.current;
   }

   /** Emits a copy of the current row, unless it is empty, and clears it for the next one. */
   public void nextRow() {
      // An empty row emits nothing, so calling nextRow twice in a row adds no blank row.
      if (!this.current.isEmpty()) {
         // A copy is needed because current is cleared and reused; storing current itself would
         // leave every emitted row as the same object, emptied.
         DataRow copy = new DataRow();
         for (String key : this.current.getKeys()) {
            for (int index = 0; index < this.current.getValueCount(key); ++index) {
               // Values are copied per key and index, so a key with several values keeps all of
               // them.
               copy.setAt(key, this.current.getAt(key, index), index);
            }
         }

         this.rows.add(copy);
      }

      this.current.clear();
   }

   /** The rows emitted so far, in order. */
   public ArrayList<DataRow> getRows() {
      // The live list, not a copy: rows emitted later show in it.
      return this.rows;
   }
}
