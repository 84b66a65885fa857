/*
 * Static, stateless lookups that turn OpenPGP numeric codes into salt sizes and display names,
 * plus helpers that write bytes as hex into a PgpTextBuilder and append random bytes to a
 * SecureByteArray. The private constructor keeps the class from being instantiated.
 */
package WelbeLor;

import java.util.Arrays;

/**
 * OpenPGP (RFC 9580) tables and helpers: salt sizes, algorithm and signature type names, error
 * messages, hex output and random fill.
 */
public final class PgpUtil {
   /**
    * Indexed by a nibble from 0 to 15, giving its upper-case hex digit.
    */
   private static final char[] HEX = "0123456789ABCDEF".toCharArray();

   private PgpUtil() {
   }

   /**
    * Codes without a case get a generic text that carries the number, so 200 gives "OpenPGP error
    * 200."; PgpPacket raises its format errors with 105.
    */
   public static String getErrorMessage(int code) {
      switch (code) {
         case 105:
            return "Invalid packet.";
         case 108:
            return "Unsupported packet version.";
         case 114:
            return "A required field is missing or has the wrong size.";
         default:
            return "OpenPGP error " + code + ".";
      }
   }

   /**
    * The v6 signature salt size of a hash algorithm (RFC 9580 table 23); 0 where the algorithm
    * defines none.
    */
   public static int getSaltSize(int hashAlgorithm) {
      // Hash codes with no case get 0; for example 8, SHA2-256 in getHashAlgorithmName, gives 16,
      // while 2, SHA-1, gives 0.
      switch (hashAlgorithm) {
         case 8:
         case 11:
         case 12:
            return 16;
         case 9:
            return 24;
         case 10:
         case 14:
            return 32;
         default:
            return 0;
      }
   }

   /**
    * Appends length secure random bytes.
    */
   public static void fillRandom(SecureByteArray buffer, int length) {
      byte[] bytes = RandomUtil.nextBytes(length);
      buffer.append(bytes, length);
      // Zeroes the temporary array once its bytes are appended.
      Arrays.fill(bytes, (byte) 0);
   }

   /**
    * An unlisted type gives a bare "Unknown", without the number that the algorithm name lookups
    * below include.
    */
   public static String getSignatureTypeName(int type) {
      switch (type) {
         case 0x00:
            return "Binary document";
         case 0x01:
            return "Canonical text document";
         case 0x02:
            return "Standalone";
         case 0x10:
            return "Generic certification";
         case 0x11:
            return "Persona certification";
         case 0x12:
            return "Casual certification";
         case 0x13:
            return "Positive certification";
         case 0x18:
            return "Subkey binding";
         case 0x19:
            return "Primary key binding";
         case 0x1F:
            return "Direct key";
         case 0x20:
            return "Key revocation";
         case 0x28:
            return "Subkey revocation";
         case 0x30:
            return "Certification revocation";
         case 0x40:
            return "Timestamp";
         case 0x50:
            return "Third-party confirmation";
         default:
            return "Unknown";
      }
   }

   /**
    * An unlisted code keeps its number in the name, so 7 gives "Unknown(7)".
    */
   public static String getHashAlgorithmName(int algorithm) {
      switch (algorithm) {
         case 1:
            return "MD5";
         case 2:
            return "SHA-1";
         case 3:
            return "RIPEMD-160";
         case 8:
            return "SHA2-256";
         case 9:
            return "SHA2-384";
         case 10:
            return "SHA2-512";
         case 11:
            return "SHA2-224";
         case 12:
            return "SHA3-256";
         case 14:
            return "SHA3-512";
         default:
            return "Unknown(" + algorithm + ")";
      }
   }

   public static String getPublicKeyAlgorithmName(int algorithm) {
      switch (algorithm) {
         case 1:
            return "RSA (Encrypt or Sign)";
         case 2:
            return "RSA Encrypt-Only";
         case 3:
            return "RSA Sign-Only";
         case 16:
            return "Elgamal";
         case 17:
            return "DSA";
         case 18:
            return "ECDH";
         case 19:
            return "ECDSA";
         case 22:
            return "EdDSALegacy";
         case 25:
            return "X25519";
         case 26:
            return "X448";
         case 27:
            return "Ed25519";
         case 28:
            return "Ed448";
         default:
            return "Unknown(" + algorithm + ")";
      }
   }

   /**
    * Appends count bytes as upper-case hex; bytes missing from a shorter array print as 00.
    */
   public static void appendHex(byte[] bytes, int count, PgpTextBuilder text) {
      // Sized for two characters per byte, so no resizing happens while the text is built.
      StringBuilder hex = new StringBuilder(count * 2);
      for (int i = 0; i < count; i++) {
         // Masking with 0xFF stops negative bytes from sign-extending: (byte) 0xAB is -85 and
         // becomes 171, so b >> 4 is 10 ("A") and b & 0x0F is 11 ("B"); a one-byte array with
         // count 2 prints "AB00".
         int b = i < bytes.length ? bytes[i] & 0xFF : 0;
         hex.append(HEX[b >> 4]).append(HEX[b & 0x0F]);
      }

      text.append(hex.toString());
   }
}
