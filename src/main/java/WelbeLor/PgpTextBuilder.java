/*
 * Collects a packet's printable description in one reusable buffer that clear() empties, so each
 * new description starts from nothing rather than adding to the last.
 */
package WelbeLor;

/**
 * Builds the printable description of an OpenPGP packet.
 */
public class PgpTextBuilder {
   private final StringBuilder text = new StringBuilder();

   public void append(String value) {
      this.text.append(value);
   }

   public void appendInt(int value) {
      this.text.append(value);
   }

   public void clear() {
      this.text.setLength(0);
   }

   public String getText() {
      return this.text.toString();
   }
}
