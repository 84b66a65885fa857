package WelbeLor;

/**
 * A key and value with a type code.
 */
public class ValueEntry {
   private final Object key;
   private final Object value;
   private final int type;

   public ValueEntry(Object key, Object value, int type) {
      this.key = key;
      this.value = value;
      // Fixed at construction; there is no setter for key, value or type.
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

   /** Nothing reads the flags. */
   public void setFlags(int flags) {
   }
}
