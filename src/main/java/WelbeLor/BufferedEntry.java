/*
 * Creates a ValueEntry with the constant 6 passed up, then sets flag 2048.
 */
package WelbeLor;

public class BufferedEntry extends ValueEntry {
   public BufferedEntry(Object key, Object value) {
      super(key, value, 6);
      this.setFlags(2048);
   }
}
