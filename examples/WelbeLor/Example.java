package WelbeLor;

/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DateTime start = DateTime.parse("2024-01-01T00:00:00", false, true);
        System.out.println("DateTime ticks of 2024-01-01: " + start.getTicks());
        smallParts();
        jdbc();
        protocol();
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

    /** The Java procedure behind ADD_ONE: b[0] = a + 1. */
    public static void addOne(int a, int[] b) {
        b[0] = a + 1;
    }

    static void jdbc() throws Exception {
        DerbyDialect dialect = new DerbyDialect();
        java.sql.Connection conn = dialect.connect("jdbc:derby:memory:example;create=true", Example.class.getClassLoader(), new java.util.Properties());
        DatabaseMetaDataWrapper meta = new DatabaseMetaDataWrapper(conn.getMetaData());
        System.out.println("jdbc connect: " + meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
        java.sql.Statement st = conn.createStatement();
        String create = dialect.buildCreateTableSql(new CreateTableStatement("ITEMS", new ColumnList(java.util.List.of(
                new ColumnDefinition("ID", "INTEGER", true, "AUTO_INCREMENT"), new ColumnDefinition("NAME", "TEXT", false, null),
                new ColumnDefinition("CREATED", "DATETIME", false, null)))));
        st.execute(create);
        st.execute("INSERT INTO ITEMS (NAME, CREATED) VALUES ('first', CURRENT_TIMESTAMP)");
        java.sql.ResultSet rs = st.executeQuery("SELECT ID FROM ITEMS");
        rs.next();
        System.out.println("jdbc create table: " + create + " -> first ID " + rs.getInt(1));
        DelegatingPreparedStatement ps = new DelegatingPreparedStatement(conn.prepareStatement("VALUES CAST(? AS INTEGER) + 1"));
        ps.setInt(1, 41);
        rs = ps.executeQuery();
        rs.next();
        System.out.println("jdbc prepared statement: 41 + 1 = " + rs.getInt(1) + ", guard depth " + ResourceGuard.depth());
        st.execute("CREATE PROCEDURE ADD_ONE(IN A INTEGER, OUT B INTEGER) LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'WelbeLor.Example.addOne'");
        CallableStatementWrapper call = new CallableStatementWrapper(conn.prepareCall("{call ADD_ONE(?, ?)}"));
        call.setInt(1, 41);
        call.registerOutParameter(2, java.sql.Types.INTEGER);
        call.execute();
        System.out.println("jdbc callable statement: ADD_ONE(41) = " + call.getInt(2));
        st.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
        ParameterMetaDataWrapper params = new ParameterMetaDataWrapper(conn.prepareStatement("INSERT INTO T (ID, NAME) VALUES (?, ?)").getParameterMetaData());
        System.out.println("jdbc parameter metadata: " + params.getParameterCount() + " parameters, " + params.getParameterTypeName(1) + ", " + params.getParameterTypeName(2) + "(" + params.getPrecision(2) + ")");
        ResultSetMetaDataProxy columns = new ResultSetMetaDataProxy(st.executeQuery("SELECT ID, NAME FROM T").getMetaData());
        System.out.println("jdbc result set metadata: " + columns.getColumnName(1) + " " + columns.getColumnTypeName(1) + ", " + columns.getColumnName(2) + " " + columns.getColumnTypeName(2));
        st.execute("CREATE TABLE S (ID INTEGER, NAME VARCHAR(20))");
        st.execute("INSERT INTO T VALUES (1, 'one'), (2, 'two')");
        st.execute("INSERT INTO S VALUES (2, 'TWO'), (3, 'three')");
        String merge = dialect.buildMergeStatement("T", "S", java.util.List.of("ID", "NAME"), new int[] {0});
        System.out.println("jdbc merge: " + merge + " -> " + st.executeUpdate(merge) + " rows");
        st.execute("CREATE SEQUENCE SEQ1");
        String next = dialect.formatSequenceNextVal("\"SEQ1\"");
        rs = st.executeQuery("VALUES " + next);
        rs.next();
        System.out.println("jdbc sequence: " + next + " -> " + rs.getLong(1) + "; boolean true binds as " + dialect.convertValue(Boolean.TRUE, java.sql.Types.BOOLEAN) + " of type " + dialect.mapSqlType(java.sql.Types.BOOLEAN));
        DialectLimits limits = new DialectLimits(null);
        System.out.println("jdbc column limits: INTEGER " + limits.limitFor(4, -1, 0, "INTEGER", false) + ", VARCHAR " + limits.limitFor(12, -1, 0, "VARCHAR", false)
                + ", BIGINT precision " + limits.precision(-5) + ", DECIMAL scale " + limits.scale(3));
        ColumnMeta small = new ColumnMeta("N");
        small.setDataType(java.sql.Types.SMALLINT);
        WideningParameterBinder binder = new WideningParameterBinder(new SessionConfig(limits), small, new BinderOptions());
        ResultValue bound = binder.convert(new ParameterHolder(java.sql.Types.BIGINT, true), new ResultValue((short) 7, java.sql.Types.SMALLINT));
        System.out.println("jdbc widening binder: SMALLINT column binds as type " + binder.getColumnType() + " length " + binder.resolveLength(binder.getColumnType(), false)
                + ", short 7 -> " + bound.getValue().getClass().getSimpleName() + " " + bound.getValue());
        conn.close();
    }

    /** LZMA2, OpenPGP one-pass signature, ASN.1 SET OF, TLS extensions and QUIC loss detection. */
    static void protocol() throws Exception {
        byte[] lzma2 = {(byte) 0xE0, 0x00, 0x1F, 0x00, 0x08, 0x5D, 0x00, 0x30, (byte) 0x98, (byte) 0xA8, 0x30, 0x10, 0x00, 0x00, 0x00, 0x00};
        System.out.println("LZMA2: " + new String(new LzmaInputStream(new java.io.ByteArrayInputStream(lzma2), 4096).readAllBytes()));

        OnePassSignaturePacket v3 = new OnePassSignaturePacket();
        v3.setKeyId(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 8);
        OnePassSignaturePacket v6 = new OnePassSignaturePacket();
        v6.setVersion(6);
        v6.setHashAlgorithm(8);
        v6.setPublicKeyAlgorithm(27);
        v6.setFingerprint(new byte[32], 32);
        for (OnePassSignaturePacket packet : new OnePassSignaturePacket[] {v3, v6}) {
            OnePassSignaturePacket decoded = new OnePassSignaturePacket();
            decoded.load(packet.encode());
            System.out.println("PGP v" + decoded.getVersion() + ": " + hex(packet.encode()) + " -> "
                + decoded.toString().replace("\r\n\t", ", "));
        }

        SetOfAttributeValues set = new SetOfAttributeValues();
        set.elements.add(new AttributeValue(new byte[] {0x0C, 0x02, 'h', 'i'}));
        Encoder encoder = new Encoder();
        set.encode(encoder);
        System.out.println("ASN.1 SET OF: " + hex(encoder.toByteArray()));

        TlsExtension ext = new TlsExtension();
        ext.setServerName("example.com");
        System.out.println("TLS " + ext + ": " + hex(ext.data));
        ext.setSignatureAlgorithms("ecdsa_secp256r1_sha256, rsa_pss_rsae_sha256");
        System.out.println("TLS " + ext + ": " + hex(ext.data));

        QuicConnection connection = new QuicConnection();
        connection.peerAddressValidated = true;
        connection.getRttEstimator().updateRtt(100, 0);
        LossDetectionManager manager = new LossDetectionManager(connection);
        long now = System.currentTimeMillis();
        for (int pn = 0; pn < 4; pn++) {
            manager.onPacketSent(2, new OutgoingPacket(2, pn, true, true, 1200), now);
        }
        manager.onPacketAcked((SentPacket) manager.getAckedAppPackets(3).get(3));
        System.out.println("QUIC: ack of pn3 loses " + connection.lostPackets + ", deadline now+"
            + (manager.lossDetectionDeadline - now));
        Thread.sleep(manager.lossDetectionDeadline - now + 5);
        manager.onLossDetectionTimeout();
        manager.onPacketSent(0, new OutgoingPacket(0, 0, true, true, 1200), now);
        manager.onLossDetectionTimeout();
        System.out.println("QUIC: lost " + connection.lostPackets + ", probes " + connection.probes
            + ", PTO count " + manager.ptoCount + ", deadline now+" + (manager.lossDetectionDeadline - now));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
