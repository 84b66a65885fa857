package WelbeLor;

/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DateTime start = DateTime.parse("2024-01-01T00:00:00", false, true);
        System.out.println("DateTime ticks of 2024-01-01: " + start.getTicks());
        smallParts();
    }

    static void smallParts() throws Exception {
        IteratorCursor cursor = new IteratorCursor(java.util.List.of("a", "b").iterator());
        String walked = "" + cursor.getCurrent();
        while (cursor.moveNext())
            walked += " " + cursor.getCurrent();
        System.out.println("IteratorCursor: " + walked + ", after the end " + cursor.getCurrent());

        java.io.ByteArrayInputStream bytes = new java.io.ByteArrayInputStream(new byte[] {0x41, (byte) 0xFF});
        java.io.InputStream in = new ByteSourceStream(new ByteSource() {
            public int readByte() { return bytes.read(); }
            public int read(byte[] b, int off, int len) { return bytes.read(b, off, len); }
        });
        System.out.println("ByteSourceStream: " + in.read() + " " + in.read() + " " + in.read());

        PacketMeta packet = new PacketMeta();
        packet.label = "p1";
        packet.length = 10;
        PacketMeta copy = (PacketMeta) packet.clone();
        System.out.println("PacketMeta: clone " + copy.label + " active " + copy.isActive()
            + ", toUnixTime(116444736000020000) = " + PacketMeta.toUnixTime(116444736000020000L));

        class SqlError extends DriverSQLException {
            SqlError(String state) {
                sqlState = state;
                errorCode = 5;
                setMessage("bad");
            }

            public java.sql.SQLException toSQLException() {
                return new java.sql.SQLException(getMessage(), sqlState, errorCode);
            }
        }
        System.out.println("DriverSQLException: " + new SqlError("42000") + " | " + new SqlError(""));

        System.out.println("DataMasker: " + new DataMasker(MaskType.JSON, "password").mask("{\"user\":\"bob\",\"password\":\"s3cret\"}")
            + " | " + new DataMasker(MaskType.KEY_VALUE, "password").mask("user=bob&password=abc&x=1")
            + " | " + new DataMasker("[", "]").mask("a[pw]b"));
        System.out.println("EnvPathResolver: " + EnvPathResolver.resolvePath("%APPDATA%/app/conf.xml")
            + " | " + EnvPathResolver.resolvePath("%APPDATA%X"));
    }
}
