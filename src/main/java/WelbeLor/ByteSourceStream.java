/*
 * Exposes a ByteSource as a java.io.InputStream: single-byte reads go to readByte and ranged reads
 * to the source's read, with no buffering added here.
 */
package WelbeLor;

import java.io.IOException;
import java.io.InputStream;

class ByteSourceStream extends InputStream {
   private ByteSource source = null;

   ByteSourceStream(ByteSource source) {
      this.source = source;
   }

   @Override
   public int read() throws IOException {
      return this.source.readByte();
   }

   @Override
   public int read(byte[] b, int off, int len) {
      return this.source.read(b, off, len);
   }
}
