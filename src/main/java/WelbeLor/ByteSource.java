package WelbeLor;

import java.io.IOException;

/**
 * A source of bytes read like an InputStream.
 */
interface ByteSource {
   /** The next byte as 0..255, or -1 at the end. */
   int readByte() throws IOException;

   /** Reads up to len bytes into b at off; the count read, or -1 at the end. */
   int read(byte[] b, int off, int len);
}
