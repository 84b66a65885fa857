/*
 * Holds a shared zero-length byte array; the private constructor prevents instances.
 */
package WelbeLor;

/**
 * Shared TLS constants.
 */
final class TlsUtils {

    public static final byte[] EMPTY_BYTES = new byte[0];

    private TlsUtils() {
    }
}
