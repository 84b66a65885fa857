/*
 * Each instance is either a reader over a wrapped array or a writer into a growing stream. The
 * unused side's field is null. Multi-byte values are big-endian: ByteBuffer's default order when
 * reading, and high byte first when writing.
 */
package WelbeLor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Big-endian reader or writer of TLS wire data (RFC 8446 section 3.3). Reading past the end
 * throws IllegalArgumentException.
 */
class TlsBuffer {

    private final ByteBuffer input;
    private final ByteArrayOutputStream output;

    /** A buffer to write into. */
    public TlsBuffer() {
        // A writer has no input, so remaining() and the read methods need a reader.
        input = null;
        output = new ByteArrayOutputStream();
    }

    /** A buffer reading the given data. */
    public TlsBuffer(byte[] data) {
        input = ByteBuffer.wrap(data);
        output = null;
    }

    public int remaining() {
        return input.remaining();
    }

    private void require(int n) {
        if (input.remaining() < n) {
            // Checked before any get, so a failed read leaves the position where it was.
            throw new IllegalArgumentException("TLS data truncated: " + n + " bytes needed, "
                    + input.remaining() + " left");
        }
    }

    public int readU8() {
        require(1);
        // Masking makes the signed byte unsigned, 0 to 255.
        return input.get() & 0xFF;
    }

    public int readU16() {
        require(2);
        // getShort reads big-endian; the mask gives 0 to 65535 instead of a negative short.
        return input.getShort() & 0xFFFF;
    }

    public byte[] readBytes(int n) {
        require(n);
        byte[] bytes = new byte[n];
        input.get(bytes);
        return bytes;
    }

    public void writeByte(byte b) {
        output.write(b);
    }

    public void writeU8(int value) {
        output.write(value);
    }

    public void writeU16(int value) {
        // High byte first, then the low byte, since write keeps only the low 8 bits: 0x0304 gives
        // 03 04.
        output.write(value >>> 8);
        output.write(value);
    }

    public void writeU32(int value) {
        // Upper half then lower half, so 0x01020304 gives 01 02 03 04.
        writeU16(value >>> 16);
        writeU16(value);
    }

    public void writeBytes(byte[] bytes) {
        output.write(bytes, 0, bytes.length);
    }

    public byte[] toBytes() {
        return output.toByteArray();
    }
}
