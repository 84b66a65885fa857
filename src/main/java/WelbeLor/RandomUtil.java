/*
 * Fills new byte arrays of the requested length from one shared SecureRandom.
 */
package WelbeLor;

import java.security.SecureRandom;

/**
 * Cryptographically strong random bytes.
 */
public final class RandomUtil {
   /**
    * SecureRandom is thread-safe, so every thread can share this one instance without locking.
    */
   private static final SecureRandom RANDOM = new SecureRandom();

   private RandomUtil() {
   }

   public static byte[] nextBytes(int length) {
      // A negative length throws NegativeArraySizeException, and zero gives an empty array.
      byte[] bytes = new byte[length];
      RANDOM.nextBytes(bytes);
      return bytes;
   }
}
