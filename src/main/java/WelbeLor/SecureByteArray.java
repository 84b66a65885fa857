package WelbeLor;

import java.util.Arrays;

/**
 * A byte buffer for secret values that wipes its content when cleared.
 */
public class SecureByteArray extends ByteArray {

   @Override
   public void clear() {
      // The bytes are overwritten in place before the base class clears the buffer.
      Arrays.fill(this.data, (byte) 0);
      super.clear();
   }
}
