/*
 * Grows an array on demand, with count marking the bytes in use; setBytes clears then appends, and
 * getBytes and contentEquals read only those bytes.
 */
package WelbeLor;

import java.util.Arrays;

/**
 * A growable byte buffer for OpenPGP packet fields.
 */
public class ByteArray {
   protected byte[] data = new byte[16];
   protected int count;

   public int length() {
      return this.count;
   }

   /**
    * Returns a copy of exactly the bytes held.
    */
   public byte[] getBytes() {
      return Arrays.copyOf(this.data, this.count);
   }

   public boolean contentEquals(byte[] buffer, int length) {
      return this.count == length && Arrays.equals(this.data, 0, length, buffer, 0, length);
   }

   public void setBytes(byte[] buffer, int length) {
      this.clear();
      this.append(buffer, length);
   }

   public void append(byte[] buffer, int length) {
      if (this.count + length > this.data.length) {
         // Grows to double the size or exactly the size needed, whichever is larger: with 16 bytes
         // holding 10, appending 20 gives max(32, 30) = 32.
         this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.count + length));
      }

      System.arraycopy(buffer, 0, this.data, this.count, length);
      this.count += length;
   }

   public void clear() {
      this.count = 0;
   }
}
