package WelbeLor;

import java.io.DataInputStream;
import java.io.IOException;

import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.lz.LZDecoder;

/**
 * The LZ dictionary window of an LZMA2 stream; hands every call on to the xz package's LZDecoder.
 */
class LzWindow {

    /**
     * Package-private so LzmaDecoder can hand this same LZDecoder to the LZMA decoder.
     */
    final LZDecoder lz;

    public LzWindow(int dictSize, byte[] presetDict) {
        // The dummy cache allocates new arrays each time and reuses none.
        lz = new LZDecoder(dictSize, presetDict, ArrayCache.getDummyCache());
    }

    public void reset() {
        lz.reset();
    }

    public void setLimit(int outMax) {
        // Caps how far the next decode may fill the window.
        lz.setLimit(outMax);
    }

    public boolean hasPending() {
        return lz.hasPending();
    }

    public void copyUncompressed(DataInputStream in, int len) throws IOException {
        lz.copyUncompressed(in, len);
    }

    /**
     * Copies the decoded bytes not yet handed out into buf and returns their count.
     */
    public int flush(byte[] buf, int off) {
        return lz.flush(buf, off);
    }
}
