/*
 * Feeds LZMA2 chunk streams from memory to LzmaInputStream: a hand-built uncompressed chunk, and
 * the output of the XZ library's LZMA2 encoder. It also checks the errors for a corrupt first
 * chunk, a bad dictionary size and a closed stream.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;

class LzmaInputStreamTest {

    /**
     * Turns int arguments into bytes, so control bytes above 0x7F can be written plainly.
     */
    private static LzmaInputStream open(int dictSize, int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return new LzmaInputStream(new ByteArrayInputStream(b), dictSize);
    }

    @Test
    void decodesUncompressedAndLzmaChunks() throws IOException {
        // Control byte 0x01 is an uncompressed chunk that resets the dictionary. The next two
        // bytes give the size minus one (4 for five bytes), and 0x00 ends the stream.
        LzmaInputStream in = open(4096, 0x01, 0x00, 0x04, 'h', 'e', 'l', 'l', 'o', 0x00);
        assertEquals("hello", new String(in.readAllBytes()));
        assertEquals(-1, in.read());

        StringBuilder text = new StringBuilder();
        // Varied but repetitive lines, so the encoder emits a compressed chunk rather than stored
        // data.
        for (int i = 0; i < 300; i++) text.append("line ").append(i % 17).append(i * 7919 % 1000).append('\n');
        byte[] data = text.toString().getBytes();
        LZMA2Options options = new LZMA2Options();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (OutputStream out = options.getOutputStream(new FinishableWrapperOutputStream(raw))) {
            out.write(data);
        }
        assertTrue(raw.toByteArray()[0] == (byte) 0xE0, "LZMA chunk with dictionary reset");
        in = new LzmaInputStream(new ByteArrayInputStream(raw.toByteArray()), options.getDictSize());
        // Decoding with the encoder's dictionary size restores the input byte for byte.
        assertArrayEquals(data, in.readAllBytes());
    }

    @Test
    void errorPaths() throws IOException {
        // a first chunk that does not reset the dictionary is corrupt, and stays so
        LzmaInputStream in = open(4096, 0x02, 0x00, 0x00, 'A', 0x00);
        // The error sticks: the next read rethrows the same exception object.
        IOException first = assertThrows(CorruptDataException.class, in::read);
        assertSame(first, assertThrows(IOException.class, in::read));

        // A dictionary size the decoder does not accept is rejected in the constructor.
        assertEquals("Unsupported dictionary size 1000",
                assertThrows(IllegalArgumentException.class, () -> open(1000, 0)).getMessage());

        in = open(4096, 0x01, 0x00, 0x00, 'A', 0x00);
        in.close();
        // Reading after close fails with a ProtocolException.
        assertEquals("Stream closed", assertThrows(ProtocolException.class, in::read).getMessage());
    }
}
