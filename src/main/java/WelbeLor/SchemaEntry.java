package WelbeLor;

/**
 * One schema of a catalog: its name and the metadata that lists its objects.
 */
public class SchemaEntry {
   public final String name;
   public final SchemaMetadata metadata;

   /**
    * The name and the metadata reference are fixed once constructed.
    */
   public SchemaEntry(String name, SchemaMetadata metadata) {
      this.name = name;
      this.metadata = metadata;
   }
}
