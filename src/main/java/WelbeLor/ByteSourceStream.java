package WelbeLor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts a ByteSource to InputStream; both reads delegate directly without buffering.
 */
class ByteSourceStream extends InputStream {
   private ByteSource source = null;

   ByteSourceStream(ByteSource iSource) {
      this.source = iSource;
   }

   @Override
   public int read() throws IOException {
      return this.source.readByte();
   }

   @Override
   public int read(byte[] theBytes, int theOffset, int theNumBytes) {
      return this.source.read(theBytes, theOffset, theNumBytes);
   }
}
