package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas a connection exposes to information_schema, in order.
 */
public class SchemaCatalog {
   /**
    * Schemas stay in the order they are added; callers fill this list directly.
    */
   public final List<SchemaEntry> schemas = new ArrayList<>();
   private final Connection2 connection;

   public SchemaCatalog(Connection2 connection) {
      this.connection = connection;
   }

   public Connection2 getConnection() {
      return this.connection;
   }
}
