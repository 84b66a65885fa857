/*
 * Checks byte-level output of two structures: SetOfAttributeValues written through Encoder as a
 * DER SET, and TlsExtension, whose setters replace its type and data while its getters parse data
 * back and throw on truncated input.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ProtocolEncodingTest {

    /**
     * Narrows each int to a byte so expected arrays can mix values above 127 with characters.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    void encodesSetOfAttributeValues() throws ValidationException {
        SetOfAttributeValues set = new SetOfAttributeValues();
        set.elements.add(new AttributeValue(bytes(0x0C, 0x02, 'h', 'i')));
        Encoder encoder = new Encoder();
        set.encode(encoder);
        // 0x31 is the SET tag, and 4 content bytes fit the short length form.
        assertArrayEquals(bytes(0x31, 0x04, 0x0C, 0x02, 'h', 'i'), encoder.toByteArray());

        set.elements.add(new AttributeValue(new byte[200]));
        encoder = new Encoder();
        set.encode(encoder);
        // The 200-byte value brings the content to 204, above 127, so the length switches to the
        // long form 0x81 plus one length byte.
        assertArrayEquals(bytes(0x31, 0x81, 204), java.util.Arrays.copyOf(encoder.toByteArray(), 3));

        set.elements.add("not a value");
        // elements accepts any object, so the wrong type is only caught at encode time.
        ValidationException e = assertThrows(ValidationException.class, () -> set.encode(new Encoder()));
        assertEquals(222, e.getCode());
        assertEquals("Type validation error in SetOfAttributeValues.", e.getMessage());
    }

    @Test
    void buildsAndReadsTlsExtensions() {
        TlsExtension ext = new TlsExtension();
        ext.setServerName("example.com");
        // Two-byte list length 14, name type 0, two-byte name length 11, then the name.
        assertArrayEquals(bytes(0, 14, 0, 0, 11, 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.', 'c', 'o', 'm'), ext.data);

        ext.setSupportedVersions(new Vector<>(java.util.List.of(0x0304, 0x0303)));
        // One-byte list length 4, then 0x0304 and 0x0303 as two bytes each, read back as 772 and
        // 771.
        assertArrayEquals(bytes(4, 3, 4, 3, 3), ext.data);
        assertArrayEquals(new int[] {772, 771}, ext.getSupportedVersions());

        ext.setAlpnProtocols("h3,h3-29");
        // Two-byte total 9, then each protocol behind its own one-byte length.
        assertArrayEquals(bytes(0, 9, 2, 'h', '3', 5, 'h', '3', '-', '2', '9'), ext.data);

        ext.setSupportedGroups(new Vector<>(java.util.List.of(29, 23)));
        assertEquals(java.util.List.of(29, 23), ext.getSupportedGroups());

        // Names match regardless of case, surrounding spaces are ignored and the trailing comma
        // adds nothing; the setter also sets the extension type.
        ext.setSignatureAlgorithms("ecdsa_secp256r1_sha256, RSA_PSS_RSAE_SHA256,");
        assertEquals(13, ext.type);
        assertArrayEquals(bytes(0, 4, 4, 3, 8, 4), ext.data);
        assertThrows(IllegalArgumentException.class, () -> new TlsExtension().setSignatureAlgorithms("md5"));

        ext.setKeyShares(new Vector<>(java.util.List.of(29)), new Vector<>(java.util.List.of(bytes(9, 9))));
        // Two-byte total 6, then a two-byte group, a two-byte key length and the key bytes.
        assertArrayEquals(bytes(0, 6, 0, 29, 0, 2, 9, 9), ext.data);
        KeyShareEntry share = ext.getKeyShares().get(0);
        assertEquals(29, share.group);
        assertArrayEquals(bytes(9, 9), share.keyExchange);

        ext.setMaxEarlyData(16384);
        assertArrayEquals(bytes(0, 0, 0x40, 0), ext.data);
        // The last setter wins, leaving type 42, which toString reports only as Unknown.
        assertEquals("Unknown(42)", ext.toString());
    }

    @Test
    void truncatedTlsDataThrows() {
        // The entry declares a 9-byte key but only one byte follows, so parsing fails instead of
        // reading past the end.
        TlsExtension ext = new TlsExtension(51, bytes(0, 6, 0, 29, 0, 9, 1));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, ext::getKeyShares);
        assertTrue(e.getMessage().startsWith("TLS data truncated"));
        assertThrows(IllegalArgumentException.class, new TlsExtension(44, bytes(0))::getCookie);
    }
}
