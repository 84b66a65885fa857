package WelbeLor;

import java.io.IOException;

import org.tukaani.xz.lzma.LZMADecoder;

/**
 * Decodes LZMA data from a chunk buffer into a window; hands every call on to the xz package's
 * LZMADecoder.
 */
class LzmaDecoder {

    private final LZMADecoder lzma;

    public LzmaDecoder(LzWindow window, ChunkBuffer chunk, int lc, int lp, int pb) {
        // Decodes into the window's LZDecoder with the chunk's range decoder; lc, lp and pb are
        // the LZMA literal context, literal position and position bits.
        lzma = new LZMADecoder(window.lz, chunk.rc, lc, lp, pb);
    }

    public void reset() {
        lzma.reset();
    }

    public void decode() throws IOException {
        lzma.decode();
    }
}
