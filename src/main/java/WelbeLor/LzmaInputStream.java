/*
 * Decompresses a chunked LZMA stream into the caller's buffers. `read` pulls one chunk header at a
 * time from the wrapped stream. Uncompressed chunks are copied straight into the sliding window
 * `window`. Compressed payloads are loaded into `chunkBuffer` and decoded by `lzmaDecoder` into
 * the same window, capped by `setLimit`. `window.flush` then moves the produced bytes to the
 * caller. A control byte of 0 ends the stream, and any IOException is stored and rethrown by every
 * later `read` and `available`.
 */
package WelbeLor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LzmaInputStream extends InputStream {

    private DataInputStream input;
    private final LzWindow window;
    /**
     * A compressed size is at most 0xFFFF+1 = 65536 bytes, so one chunk's payload always fits in
     * this 64 KiB buffer.
     */
    private final ChunkBuffer chunkBuffer = new ChunkBuffer(64 * 1024);
    private LzmaDecoder lzmaDecoder;
    /**
     * Uncompressed bytes of the current chunk not yet handed to a caller; 0 means the next read
     * must parse a header.
     */
    private int chunkRemaining = 0;
    private boolean chunkCompressed;
    /**
     * The first chunk must reset the dictionary unless a non-empty preset dictionary was supplied.
     */
    private boolean needDictReset = true;
    /**
     * A compressed chunk cannot be decoded until properties have been read, which is required
     * again after every dictionary reset.
     */
    private boolean needProps = true;
    private boolean finished = false;
    private IOException pendingException = null;

    /**
     * The bound keeps `dictSize + 15` from overflowing. For example, 5000 rounds to (5015 & ~15) =
     * 5008.
     */
    private static int alignDictSize(int dictSize) {

        if (dictSize < 4096 || dictSize > Integer.MAX_VALUE - 15) {
            throw new IllegalArgumentException("Unsupported dictionary size " + dictSize);
        }

        // Round dictionary size upwards to a multiple of 16 bytes
        return (dictSize + 15) & ~15;
    }


    public LzmaInputStream(InputStream in, int dictSize) {
        this(in, dictSize, null);
    }


    public LzmaInputStream(InputStream in, int dictSize, byte[] presetDict) {

        if (in == null) {
            throw new NullPointerException();
        }

        input = new DataInputStream(in);
        window = new LzWindow(alignDictSize(dictSize), presetDict);

        if (presetDict != null && presetDict.length > 0) {
            needDictReset = false;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {

        // The `off + len < 0` check catches int overflow that would otherwise slip past the upper
        // bound check.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return 0;
        }

        if (input == null) {
            throw new ProtocolException("Stream closed");
        }

        // Once a read has failed, the stream stays failed.
        if (pendingException != null) {
            throw pendingException;
        }

        if (finished) {
            return -1;
        }

        try {
            int size = 0;

            while (len > 0) {
                // If the end marker arrives after some bytes were copied, those bytes are returned
                // now and the next call returns -1.
                if (chunkRemaining == 0) {
                    readChunkHeader();
                    if (finished) {
                        return size == 0 ? -1 : size;
                    }
                }

                int copyLen = Math.min(chunkRemaining, len);

                if (!chunkCompressed) {
                    window.copyUncompressed(input, copyLen);
                } else {
                    // Caps decoder output at `copyLen`, so the window never produces more than the
                    // chunk has left or the caller asked for.
                    window.setLimit(copyLen);
                    lzmaDecoder.decode();
                }

                int bytesCopied = window.flush(buf, off);
                off += bytesCopied;
                len -= bytesCopied;
                size += bytesCopied;
                chunkRemaining -= bytesCopied;

                if (chunkRemaining == 0) {
                    // At the end of a chunk the compressed payload must be fully consumed and the
                    // decoder must have no output pending, otherwise the data is rejected.
                    if (!chunkBuffer.isFinished() || window.hasPending()) {
                        throw new CorruptDataException();
                    }
                }
            }

            return size;
        } catch (IOException e) {
            pendingException = e;
            throw e;
        }
    }


    private void readChunkHeader() throws IOException {

        // Control byte 0 ends the stream, 1 is uncompressed with a dictionary reset, and 2 is
        // uncompressed without one. For bytes of 0x80 and above, bits 0x60 select the reset level
        // (0x80 none, 0xA0 state, 0xC0 state and props, 0xE0 also dictionary), and the low 5 bits
        // are bits 16 to 20 of the size. For 0xE1 followed by 0x0FFF, chunkRemaining = 65536 +
        // 4095 + 1 = 69632.
        int control = input.readUnsignedByte();

        if (control == 0) {
            finished = true;
            return;
        }

        // A dictionary reset also forces new properties before the next compressed chunk.
        if (control >= 0xE0 || control == 0x01) {
            needProps = true;
            needDictReset = false;
            window.reset();
        } else if (needDictReset) {
            throw new CorruptDataException();
        }

        if (control >= 0x80) {
            chunkCompressed = true;
            chunkRemaining = (control & 0x1F) << 16;
            chunkRemaining += input.readUnsignedShort() + 1;
            int compressedSize = input.readUnsignedShort() + 1;

            if (control >= 0xC0) {
                needProps = false;
                readLzmaProps();
            } else if (needProps) {
                throw new CorruptDataException();
            } else if (control >= 0xA0) {
                // From 0xA0 to 0xBF the existing decoder is reused after a state reset; below 0xA0
                // it continues unchanged.
                lzmaDecoder.reset();
            }

            chunkBuffer.fill(input, compressedSize);

        } else if (control > 2) {
            throw new CorruptDataException();

        } else {
            chunkCompressed = false;
            chunkRemaining = input.readUnsignedShort() + 1;
        }
    }


    private void readLzmaProps() throws IOException {

        int props = input.readUnsignedByte();

        // Props encode (pb*5 + lp)*9 + lc, so the largest valid value is 224. For example, 93
        // gives pb=2 with a remainder of 3, then lp=0 and lc=3.
        if (props > ((4 * 5) + 4) * 9 + 8) {
            throw new CorruptDataException();
        }

        int pb = props / (9 * 5);
        props -= pb * 9 * 5;
        int lp = props / 9;
        int lc = props - lp * 9;

        if (lc + lp > 4) {
            throw new CorruptDataException();
        }

        lzmaDecoder = new LzmaDecoder(window, chunkBuffer, lc, lp, pb);
    }

    @Override
    public int available() throws IOException {
        if (input == null) {
            throw new ProtocolException("Stream closed");
        }
        if (pendingException != null) {
            throw pendingException;
        }
        // Reports only what remains of the current chunk, not the whole stream.
        return chunkRemaining;
    }

    @Override
    public void close() throws IOException {
        // Calling close twice is harmless. `input` is nulled even if close throws, so later reads
        // throw "Stream closed".
        if (input != null) {
            try {
                input.close();
            } finally {
                input = null;
            }
        }
    }
}
