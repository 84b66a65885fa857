package WelbeLor;

import java.io.DataInputStream;
import java.io.IOException;

import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.rangecoder.RangeDecoderFromBuffer;

/**
 * Holds one compressed LZMA2 chunk for range decoding; hands every call on to the xz package's
 * RangeDecoderFromBuffer.
 */
class ChunkBuffer {

    final RangeDecoderFromBuffer rc;

    public ChunkBuffer(int size) {
        // The dummy cache allocates fresh arrays instead of reusing pooled ones.
        rc = new RangeDecoderFromBuffer(size, ArrayCache.getDummyCache());
    }

    /**
     * Reads the len compressed bytes of a chunk and primes the range decoder with them.
     */
    public void fill(DataInputStream in, int len) throws IOException {
        // Replaces the previous chunk's bytes; call once per chunk before decoding it.
        rc.prepareInputBuffer(in, len);
    }

    public boolean isFinished() {
        return rc.isFinished();
    }
}
