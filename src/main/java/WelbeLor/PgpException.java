package WelbeLor;

/**
 * An OpenPGP encoding or decoding error with a numeric code.
 */
public class PgpException extends Exception {
   private final int code;

   /**
    * The codes are those PgpUtil.getErrorMessage knows, e.g. 105 for a malformed packet.
    */
   public PgpException(int code, String message) {
      super(message);
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }
}
