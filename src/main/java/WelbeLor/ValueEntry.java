package WelbeLor;

/**
 * A key and value with a type code and flags.
 */
public class ValueEntry {
   private final Object key;
   private final Object value;
   private final int type;
   private int flags;

   public ValueEntry(Object key, Object value, int type) {
      this.key = key;
      this.value = value;
      this.type = type;
   }

   public Object getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   public int getType() {
      return type;
   }

   public int getFlags() {
      return flags;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }
}
