/*
 * Tests several small helpers, each on its own with no shared state: a cursor over an iterator, an
 * input stream over a byte source, cloning and time conversion of packet metadata, the text of a
 * driver SQL error, masking of secrets in several text formats, and expansion of environment-style
 * path tokens.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmallPartsTest {

    @Test
    void iteratorCursor() {
        IteratorCursor cursor = new IteratorCursor(List.of("a", "b").iterator());
        // The cursor starts before the first element, so there is no current value until the first
        // moveNext.
        assertNull(cursor.getCurrent());
        assertTrue(cursor.moveNext());
        assertEquals("a", cursor.getCurrent());
        assertTrue(cursor.moveNext());
        assertFalse(cursor.moveNext());
        // Once moveNext returns false, the cursor still holds the last element it reached.
        assertEquals("b", cursor.getCurrent());
    }

    @Test
    void byteSourceStream() throws Exception {
        // The 0xFF byte checks that single reads come back unsigned, as 255 and not -1.
        ByteArrayInputStream bytes = new ByteArrayInputStream(new byte[] {0x41, (byte) 0xFF, 1, 2, 3});
        InputStream in = new ByteSourceStream(new ByteSource() {
            public int readByte() { return bytes.read(); }
            public int read(byte[] b, int off, int len) { return bytes.read(b, off, len); }
        });
        assertEquals(65, in.read());
        assertEquals(255, in.read());
        byte[] buffer = new byte[4];
        // Reading three bytes at offset 1 leaves buffer[0] at zero.
        assertEquals(3, in.read(buffer, 1, 3));
        assertArrayEquals(new byte[] {0, 1, 2, 3}, buffer);
        // Both read forms report the end of the data as -1.
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 4));
    }

    public static class Packet extends PacketMeta {
    }

    /**
     * Unlike Packet, this class is not public and has only a constructor that takes an argument,
     * so clone fails on it.
     */
    static class HiddenPacket extends PacketMeta {
        HiddenPacket(int x) {
        }
    }

    @Test
    void packetMeta() {
        Packet packet = new Packet();
        packet.closed = true; packet.label = "p"; packet.kind = 1; packet.count = 2; packet.hasPayload = true;
        packet.sequence = 3; packet.flags = 4; packet.isFinal = true; packet.isRetransmit = true; packet.sentTime = 5;
        packet.length = 6; packet.stream = InputStream.nullInputStream(); packet.offset = 7; packet.ackTime = 8; packet.deadline = 9;
        Packet copy = (Packet) packet.clone();
        assertNotSame(packet, copy);
        // Compares each public field of PacketMeta between the original and the copy.
        for (java.lang.reflect.Field f : PacketMeta.class.getFields())
            assertEquals(assertDoesNotThrow(() -> f.get(packet)), assertDoesNotThrow(() -> f.get(copy)), f.getName());
        // The stream is shared and not copied, so the clone is shallow.
        assertSame(packet.stream, copy.stream);
        // isActive is false while closed is true.
        assertFalse(copy.isActive());
        copy.closed = false;
        assertTrue(copy.isActive());

        assertEquals(0, PacketMeta.toUnixTime(116444736000000000L));
        // 20000 more input units give 2, so each second is 10000 units.
        assertEquals(2, PacketMeta.toUnixTime(116444736000020000L));

        InternalStateException e = assertThrows(InternalStateException.class, () -> new HiddenPacket(1).clone());
        assertInstanceOf(ReflectiveOperationException.class, e.getCause());
    }

    static class SqlError extends DriverSQLException {
        SqlError(String state, int code, String message) {
            sqlState = state;
            errorCode = code;
            setMessage(message);
        }

        public SQLException toSQLException() {
            return new SQLException(getMessage(), sqlState, errorCode);
        }
    }

    @Test
    void driverSqlExceptionText() {
        assertEquals("SQLState 42000: bad", new SqlError("42000", 5, "bad").toString());
        // An empty or null SQL state falls back to the class and error-code form.
        assertEquals("Class 5 error: bad", new SqlError("", 5, "bad").toString());
        assertEquals("Class 5 error: bad", new SqlError(null, 5, "bad").toString());
    }

    @Test
    void dataMasker() {
        assertEquals("{\"user\":\"bob\",\"password\": \"******\"}",
            new DataMasker(MaskType.JSON, "password").mask("{\"user\":\"bob\",\"Password\" : \"s3cret\"}"));
        assertEquals("<a><ns:password x=\"1\">******</ns:password></a>",
            new DataMasker(MaskType.XML, "password").mask("<a><ns:password x=\"1\">s3cret</ns:password></a>"));
        DataMasker keyValue = new DataMasker(MaskType.KEY_VALUE, "password");
        assertEquals("user=bob&password:******&x=1", keyValue.mask("user=bob&password=abc&x=1"));
        // A regex character such as $ in the key is matched literally.
        assertEquals("pa$s:******", new DataMasker(MaskType.KEY_VALUE, "pa$s").mask("pa$s=1"));
        assertEquals("user=bob;password = ******", new DataMasker(MaskType.PARAMETER, "password").mask("user=bob;password=abc"));
        assertEquals("Host: x\r\nAuthorization: ******\r\nAccept: */*",
            new DataMasker(MaskType.HTTP_HEADER, "Authorization").mask("Host: x\r\nAuthorization: Bearer abc\r\nAccept: */*"));
        DataMasker delimiters = new DataMasker("[", "]");
        // Each closed bracket pair is masked whatever its length, and a trailing open bracket is
        // kept.
        assertEquals("a[******]b [******] c[", delimiters.mask("a[pw]b [longpassword] c["));
        assertEquals("a[pw", delimiters.mask("a[pw"));
        // The cache key is the lower-case type name and the key, joined by a NUL character.
        assertEquals("json\0pw", DataMasker.cacheKey(MaskType.JSON, "pw"));
        assertNull(DataMasker.cacheKey(MaskType.CUSTOM_DELIMITER, "pw"));
        // CUSTOM_DELIMITER needs the two-delimiter constructor, and this constructor throws for
        // it.
        assertThrows(NullPointerException.class, () -> new DataMasker(MaskType.CUSTOM_DELIMITER, "x"));
        // The key must match whole: neither a shorter nor a longer key is masked.
        assertEquals("passwor=abc", keyValue.mask("passwor=abc"));
        assertEquals("user=x passworddd: abc", keyValue.mask("user=x passworddd: abc"));
    }

    @Test
    void envPathResolver() {
        assertNull(EnvPathResolver.resolvePath(null));
        assertEquals("", EnvPathResolver.resolvePath(""));
        // A token followed directly by a letter is left unexpanded.
        assertEquals("%APPDATA%X", EnvPathResolver.resolvePath("%APPDATA%X"));
        // The remaining checks run only on Unix when PROGRAMFILES is unset.
        assumeTrue("Unix".equals(FilterUtils.getOsType()) && System.getenv("PROGRAMFILES") == null);
        String config = System.getProperty("user.home") + "/.config";
        assertEquals(config, EnvPathResolver.getAppDataDir());
        // The lower-case token expands to ~/.config, and a platform separator is added before the
        // rest of the path.
        assertEquals(config + File.separator + "App/conf.xml", EnvPathResolver.resolvePath("%appdata%/App/conf.xml"));
        // An unset variable drops out together with the separator after it.
        assertEquals("Tool\\x.ini", EnvPathResolver.resolvePath("%PROGRAMFILES%\\Tool\\x.ini"));
    }
}
