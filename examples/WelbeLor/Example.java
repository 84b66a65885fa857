/*
 * Runs a demonstration of the library's parts in a fixed sequence and prints each result to
 * standard output. Nothing printed is checked against an expected value. main calls eight groups
 * of steps in turn, and each group builds its own inputs. The groups share no objects, except the
 * board API server that MondayApiStub.start() starts once in mondayClient and again in
 * mondayConnection. jdbc works on one in-memory database connection, which it closes as its last
 * step. protocol turns byte output into text with hex.
 */
package WelbeLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.function.Supplier;



/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    /**
     * The groups run strictly in this order and nothing catches exceptions here, so the first
     * group that throws ends the run and the later groups never print.
     */
    public static void main(String[] args) throws Exception {
        smallParts();
        jdbc();
        protocol();
        sqlEngine();
        mondayClient();
        filterPushDown();
        mondayWrites();
        mondayBatches();
    }

    static void smallParts() throws Exception {
        // The walk reads getCurrent once before the first moveNext and once more after moveNext
        // has returned false. The printout therefore shows what the cursor reports at the start
        // and past the end of the two-element list.
        IteratorCursor cursor = new IteratorCursor(java.util.List.of("a", "b").iterator());
        String walked = "" + cursor.getCurrent();
        // Each successful moveNext appends the new current value, separated by a space.
        while (cursor.moveNext())
            walked += " " + cursor.getCurrent();
        System.out.println("IteratorCursor: " + walked + ", after the end " + cursor.getCurrent());

        // ByteArrayInputStream.read returns bytes as unsigned values. So the second byte comes
        // back as 255 rather than -1, and -1 appears only once the array is used up.
        java.io.ByteArrayInputStream bytes = new java.io.ByteArrayInputStream(new byte[] {0x41, (byte) 0xFF});
        // Both methods of the anonymous source delegate to the same ByteArrayInputStream.
        // Single-byte and bulk reads therefore share one read position.
        java.io.InputStream in = new ByteSourceStream(new ByteSource() {
            public int readByte() { return bytes.read(); }
            public int read(byte[] b, int off, int len) { return bytes.read(b, off, len); }
        });
        // There are three reads over a two-byte source. The third read goes past the end of the
        // backing array, which shows how the stream handles end of data.
        System.out.println("ByteSourceStream: " + in.read() + " " + in.read() + " " + in.read());

        PacketMeta packet = new PacketMeta();
        packet.label = "p1";
        packet.length = 10;
        // The fields printed come from the copy, not from the packet, so the label shown is
        // whatever clone carries over.
        PacketMeta copy = (PacketMeta) packet.clone();
        System.out.println("PacketMeta: clone " + copy.label + " active " + copy.isActive()
            + ", toUnixTime(116444736000020000) = " + PacketMeta.toUnixTime(116444736000020000L));

        // The local subclass fills the inherited sqlState and errorCode fields directly in its
        // constructor. toSQLException hands the same message, state and code to a standard
        // java.sql.SQLException.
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
        // Two instances with different SQL states are printed through string concatenation, which
        // calls toString. This shows how the state figures in the text.
        System.out.println("DriverSQLException: " + new SqlError("42000") + " | " + new SqlError(""));

        // The three maskers cover a JSON field, a key=value pair in an ampersand-separated string,
        // and text between a pair of delimiters. The same secret-bearing style of input is fed to
        // each.
        System.out.println("DataMasker: " + new DataMasker(MaskType.JSON, "password").mask("{\"user\":\"bob\",\"password\":\"s3cret\"}")
            + " | " + new DataMasker(MaskType.KEY_VALUE, "password").mask("user=bob&password=abc&x=1")
            + " | " + new DataMasker("[", "]").mask("a[pw]b"));
        // The second path has a character directly after the closing percent sign, so it checks
        // how the resolver treats text glued to a placeholder.
        System.out.println("EnvPathResolver: " + EnvPathResolver.resolvePath("%APPDATA%/app/conf.xml")
            + " | " + EnvPathResolver.resolvePath("%APPDATA%X"));
    }

    /** The Java procedure behind ADD_ONE: b[0] = a + 1. */
    public static void addOne(int a, int[] b) {
        // Under PARAMETER STYLE JAVA the OUT parameter B arrives as a one-element array, and
        // writing b[0] is how the value gets back to the caller. With A = 41 the callable
        // statement reads 42 as parameter 2. With A = Integer.MAX_VALUE the int addition wraps to
        // Integer.MIN_VALUE.
        b[0] = a + 1;
    }

    /**
     * Every statement in this method runs on one in-memory database connection. Later steps depend
     * on tables created earlier on it: the merge needs T and S filled, and the ADD_ONE call needs
     * the procedure created first.
     */
    static void jdbc() throws Exception {
        DerbyDialect dialect = new DerbyDialect();
        // create=true tells the database to create the in-memory database if it does not exist
        // yet. The same URL in one JVM reaches the same data.
        java.sql.Connection conn = dialect.connect("jdbc:derby:memory:example;create=true", Example.class.getClassLoader(), new java.util.Properties());
        DatabaseMetaDataWrapper meta = new DatabaseMetaDataWrapper(conn.getMetaData());
        System.out.println("jdbc connect: " + meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
        java.sql.Statement st = conn.createStatement();
        // The CREATE TABLE text comes from the dialect, built from generic type names and an
        // AUTO_INCREMENT flag. It is both executed and printed, so the printout shows the
        // dialect's translation.
        String create = dialect.buildCreateTableSql(new CreateTableStatement("ITEMS", new ColumnList(java.util.List.of(
                new ColumnDefinition("ID", "INTEGER", true, "AUTO_INCREMENT"), new ColumnDefinition("NAME", "TEXT", false, null),
                new ColumnDefinition("CREATED", "DATETIME", false, null)))));
        st.execute(create);
        // ID is left out of the column list. The ID printed next therefore comes from the
        // generated column definition, not from this statement.
        st.execute("INSERT INTO ITEMS (NAME, CREATED) VALUES ('first', CURRENT_TIMESTAMP)");
        java.sql.ResultSet rs = st.executeQuery("SELECT ID FROM ITEMS");
        // The result of next() is not checked. The read below relies on the single row inserted
        // just before.
        rs.next();
        System.out.println("jdbc create table: " + create + " -> first ID " + rs.getInt(1));
        // The CAST gives the bare parameter a declared type, so the VALUES expression can be
        // prepared before any value is bound.
        DelegatingPreparedStatement ps = new DelegatingPreparedStatement(conn.prepareStatement("VALUES CAST(? AS INTEGER) + 1"));
        ps.setInt(1, 41);
        rs = ps.executeQuery();
        rs.next();
        // 41 bound as parameter 1 plus 1 gives 42.
        System.out.println("jdbc prepared statement: 41 + 1 = " + rs.getInt(1) + ", guard depth " + ResourceGuard.depth());
        // EXTERNAL NAME points the procedure at Example.addOne, so the database calls back into
        // this class by reflection. NO SQL declares that the Java body issues no SQL.
        st.execute("CREATE PROCEDURE ADD_ONE(IN A INTEGER, OUT B INTEGER) LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'WelbeLor.Example.addOne'");
        // The {call ...} form is JDBC escape syntax, which the driver rewrites into the database's
        // own CALL statement.
        CallableStatementWrapper call = new CallableStatementWrapper(conn.prepareCall("{call ADD_ONE(?, ?)}"));
        call.setInt(1, 41);
        // An OUT parameter must be registered before execute, or its value cannot be read with
        // getInt afterwards.
        call.registerOutParameter(2, java.sql.Types.INTEGER);
        call.execute();
        System.out.println("jdbc callable statement: ADD_ONE(41) = " + call.getInt(2));
        // NAME is declared VARCHAR(20), so parameter 2 of the INSERT below should report 20 as its
        // precision.
        st.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
        // The INSERT is only prepared and never executed. Its parameter types are taken from the
        // target columns ID and NAME.
        ParameterMetaDataWrapper params = new ParameterMetaDataWrapper(conn.prepareStatement("INSERT INTO T (ID, NAME) VALUES (?, ?)").getParameterMetaData());
        System.out.println("jdbc parameter metadata: " + params.getParameterCount() + " parameters, " + params.getParameterTypeName(1) + ", " + params.getParameterTypeName(2) + "(" + params.getPrecision(2) + ")");
        // T is still empty here, but a result set's column metadata does not depend on rows.
        ResultSetMetaDataProxy columns = new ResultSetMetaDataProxy(st.executeQuery("SELECT ID, NAME FROM T").getMetaData());
        System.out.println("jdbc result set metadata: " + columns.getColumnName(1) + " " + columns.getColumnTypeName(1) + ", " + columns.getColumnName(2) + " " + columns.getColumnTypeName(2));
        // S has no primary key, and its rows overlap T only at ID 2.
        st.execute("CREATE TABLE S (ID INTEGER, NAME VARCHAR(20))");
        st.execute("INSERT INTO T VALUES (1, 'one'), (2, 'two')");
        st.execute("INSERT INTO S VALUES (2, 'TWO'), (3, 'three')");
        // Index 0 picks ID from the column list as the match key. S row 2 therefore meets T row 2,
        // while S row 3 has no partner in T. The executeUpdate count reports how many rows the
        // generated statement touched.
        String merge = dialect.buildMergeStatement("T", "S", java.util.List.of("ID", "NAME"), new int[] {0});
        System.out.println("jdbc merge: " + merge + " -> " + st.executeUpdate(merge) + " rows");
        st.execute("CREATE SEQUENCE SEQ1");
        // The name is passed already quoted. An unquoted SEQ1 was stored upper-case by CREATE
        // SEQUENCE, so the quoted upper-case form refers to the same sequence.
        String next = dialect.formatSequenceNextVal("\"SEQ1\"");
        rs = st.executeQuery("VALUES " + next);
        rs.next();
        System.out.println("jdbc sequence: " + next + " -> " + rs.getLong(1) + "; boolean true binds as " + dialect.convertValue(Boolean.TRUE, java.sql.Types.BOOLEAN) + " of type " + dialect.mapSqlType(java.sql.Types.BOOLEAN));
        DialectLimits limits = new DialectLimits(null);
        // The numbers are java.sql.Types codes: 4 is INTEGER, 12 is VARCHAR, -5 is BIGINT and 3 is
        // DECIMAL. The type names are passed alongside them.
        System.out.println("jdbc column limits: INTEGER " + limits.limitFor(4, -1, 0, "INTEGER", false) + ", VARCHAR " + limits.limitFor(12, -1, 0, "VARCHAR", false)
                + ", BIGINT precision " + limits.precision(-5) + ", DECIMAL scale " + limits.scale(3));
        ColumnMeta small = new ColumnMeta("N");
        // Types.SMALLINT is the column type that the binder is asked to widen.
        small.setDataType(java.sql.Types.SMALLINT);
        WideningParameterBinder binder = new WideningParameterBinder(new SessionConfig(limits), small, new BinderOptions());
        // The holder declares BIGINT while the value is a short tagged SMALLINT. The printed class
        // name shows which Java type the conversion produced for 7.
        ResultValue bound = binder.convert(new ParameterHolder(java.sql.Types.BIGINT, true), new ResultValue((short) 7, java.sql.Types.SMALLINT));
        System.out.println("jdbc widening binder: SMALLINT column binds as type " + binder.getColumnType() + " length " + binder.resolveLength(binder.getColumnType(), false)
                + ", short 7 -> " + bound.getValue().getClass().getSimpleName() + " " + bound.getValue());
        // Closing the connection ends this group. The in-memory database itself is not dropped by
        // this call.
        conn.close();
    }

    /** LZMA2, OpenPGP one-pass signature, ASN.1 SET OF, TLS extensions and QUIC loss detection. */
    static void protocol() throws Exception {
        // The compressed input is an inline byte array. The decoder's output is shown as text
        // rather than interpreted here.
        byte[] lzma2 = {(byte) 0xE0, 0x00, 0x1F, 0x00, 0x08, 0x5D, 0x00, 0x30, (byte) 0x98, (byte) 0xA8, 0x30, 0x10, 0x00, 0x00, 0x00, 0x00};
        // readAllBytes drains the stream until the decoder reports end of data. new String decodes
        // the bytes with the platform default charset.
        System.out.println("LZMA2: " + new String(new LzmaInputStream(new java.io.ByteArrayInputStream(lzma2), 4096).readAllBytes()));

        OnePassSignaturePacket v3 = new OnePassSignaturePacket();
        // The first packet keeps its default version and gets only an 8-byte key id. The second is
        // set to version 6 and given a 32-byte fingerprint instead.
        v3.setKeyId(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 8);
        OnePassSignaturePacket v6 = new OnePassSignaturePacket();
        v6.setVersion(6);
        v6.setHashAlgorithm(8);
        v6.setPublicKeyAlgorithm(27);
        v6.setFingerprint(new byte[32], 32);
        // Each packet is encoded, loaded into a fresh object and printed both as hex and through
        // the decoded object's toString. This round trip shows whether encode and load agree.
        for (OnePassSignaturePacket packet : new OnePassSignaturePacket[] {v3, v6}) {
            OnePassSignaturePacket decoded = new OnePassSignaturePacket();
            decoded.load(packet.encode());
            // toString separates fields with CRLF plus tab, and the replace folds them into one
            // comma-separated line.
            System.out.println("PGP v" + decoded.getVersion() + ": " + hex(packet.encode()) + " -> "
                + decoded.toString().replace("\r\n\t", ", "));
        }

        SetOfAttributeValues set = new SetOfAttributeValues();
        // The element is handed over as bytes already in encoded form. The SET OF encoding wraps
        // it without re-encoding its content.
        set.elements.add(new AttributeValue(new byte[] {0x0C, 0x02, 'h', 'i'}));
        Encoder encoder = new Encoder();
        set.encode(encoder);
        System.out.println("ASN.1 SET OF: " + hex(encoder.toByteArray()));

        // One extension object is reused. Printing it after each setter shows its toString and
        // data bytes as they stand after that call.
        TlsExtension ext = new TlsExtension();
        ext.setServerName("example.com");
        System.out.println("TLS " + ext + ": " + hex(ext.data));
        ext.setSignatureAlgorithms("ecdsa_secp256r1_sha256, rsa_pss_rsae_sha256");
        System.out.println("TLS " + ext + ": " + hex(ext.data));

        QuicConnection connection = new QuicConnection();
        connection.peerAddressValidated = true;
        // The RTT sample is fed before the manager is created, so the manager starts from an
        // estimator that already holds one measurement.
        connection.getRttEstimator().updateRtt(100, 0);
        LossDetectionManager manager = new LossDetectionManager(connection);
        long now = System.currentTimeMillis();
        // Packets 0 to 3 go out in space 2 at the same timestamp, each marked with the two true
        // flags and a size of 1200.
        for (int pn = 0; pn < 4; pn++) {
            manager.onPacketSent(2, new OutgoingPacket(2, pn, true, true, 1200), now);
        }
        // Only packet 3 is acknowledged, leaving packets 0, 1 and 2 unacknowledged below it. The
        // printout shows which of them the manager counts as lost and when it next plans to check.
        // The lookup result is cast to SentPacket, so a different stored type would throw
        // ClassCastException.
        manager.onPacketAcked((SentPacket) manager.getAckedAppPackets(3).get(3));
        System.out.println("QUIC: ack of pn3 loses " + connection.lostPackets + ", deadline now+"
            + (manager.lossDetectionDeadline - now));
        // The sleep runs until 5 ms past the deadline, so the timeout call below happens after it.
        // If the deadline were already more than 5 ms in the past, the argument would be negative
        // and Thread.sleep would throw IllegalArgumentException.
        Thread.sleep(manager.lossDetectionDeadline - now + 5);
        manager.onLossDetectionTimeout();
        // This packet in space 0 is stamped with the original now, which after the sleep lies in
        // the past. The second timeout call therefore sees an already aged packet.
        manager.onPacketSent(0, new OutgoingPacket(0, 0, true, true, 1200), now);
        manager.onLossDetectionTimeout();
        System.out.println("QUIC: lost " + connection.lostPackets + ", probes " + connection.probes
            + ", PTO count " + manager.ptoCount + ", deadline now+" + (manager.lossDetectionDeadline - now));
    }

    /**
     * Each byte becomes exactly two upper-case hex digits. Formatter treats a negative byte as
     * unsigned, so (byte) 0xE0 prints as E0 and not FFFFFFE0. An empty array gives an empty
     * string.
     */
    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    /** The SQL engine plug-ins: schema qualifier, date range splitter, JSON functions, VIEWS. */
    static void sqlEngine() throws Exception {
        // One generator is used for every SQL text printed in this method.
        SqlGenerator generator = SqlGenerator.getDefault();
        // SELECT cat1.sales.Customers.Name, o.Total FROM cat1.sales.Customers c JOIN sales.Orders o
        // ON sales.Orders.CustId = c.Id JOIN Items i ON i.OrderId = o.Id WHERE cat1.sales.Customers.Region = 'EU'
        Supplier<SelectStatement> query = () -> {
            // The customers reference carries catalog, schema and table. It is used for the
            // selected Name and the WHERE column, while the FROM clause gives the same table alias
            // c.
            TableReference customers = TableReference.builder("cat1", "sales", "Customers").build();
            TableReference orders = TableReference.builder(null, "sales", "Orders").build();
            // The Items join is attached to the Orders reference, and the Orders join is attached
            // to the Customers reference. The joins therefore nest through withJoin instead of
            // being listed on the statement.
            Join items = new Join(Join.Type.INNER, TableReference.builder(null, null, "Items").withAlias("i").build(),
                new Condition(new ColumnExpression(TableReference.builder(null, null, "i").build(), "OrderId"), Operator.EQUAL,
                    new ColumnExpression(TableReference.builder(null, null, "o").build(), "Id")), null, null);
            // The ON condition names Orders through the schema-qualified orders reference, not
            // through the alias o. This shows how qualification treats a full name where an alias
            // exists.
            Join ordersJoin = new Join(Join.Type.INNER, TableReference.builder(null, "sales", "Orders").withAlias("o").withJoin(items).build(),
                new Condition(new ColumnExpression(orders, "CustId"), Operator.EQUAL,
                    new ColumnExpression(TableReference.builder(null, null, "c").build(), "Id")), null, null);
            ExprList<SelectColumn> columns = new ExprList<>();
            columns.add(new SelectColumn(new ColumnExpression(customers, "Name"), null));
            columns.add(new SelectColumn(new ColumnExpression(TableReference.builder(null, null, "o").build(), "Total"), null));
            SelectStatement select = new SelectStatement(columns);
            select.setTable(TableReference.builder("cat1", "sales", "Customers").withAlias("c").withJoin(ordersJoin).build());
            select.setWhere(new Condition(new ColumnExpression(customers, "Region"), Operator.EQUAL,
                new Expression(new FunctionNode(Types.VARCHAR, "EU", null), Types.VARCHAR)));
            return select;
        };
        System.out.println("SQL in:     " + generator.generate(query.get()));
        // Each mode gets a tree freshly built by the supplier. Whatever one mode's visit does to
        // the statement cannot carry into the next run or into the line printed above.
        for (int mode : new int[] { 1, 3 }) {
            SelectStatement select = query.get();
            // The default schema is set before visitStatement, so the visitor can use it while
            // walking the statement.
            new SchemaQualifier(null, mode).setDefaultSchema("dbo").visitStatement(select, null, null);
            System.out.println("SQL mode " + mode + ": " + generator.generate(select));
        }

        // Events.CreatedAt >= '2024-01-01 00:00:00' AND < '2024-01-01 00:02:30', split by 60 s
        Clause range = new Clause();
        // The two bounds are plain VARCHAR literals, not timestamps. The column they are grouped
        // with below is the one typed as TIMESTAMP.
        range.add(new Condition(new Expression(new FunctionNode(Types.VARCHAR, "2024-01-01 00:00:00", null), Types.VARCHAR),
            Operator.BIGGER_EQUAL, PropagationMode.ValuePropagation));
        range.add(new Condition(new Expression(new FunctionNode(Types.VARCHAR, "2024-01-01 00:02:30", null), Types.VARCHAR),
            Operator.SMALLER, PropagationMode.ValuePropagation));
        ColumnExpression createdAt = new ColumnExpression(TableReference.builder(null, null, "Events").build(), "CreatedAt", null, Types.TIMESTAMP, null);
        StringBuilder pieces = new StringBuilder();
        // The span between the two bounds is 150 seconds. Cutting it at 60-second steps would give
        // pieces of 60, 60 and 30 seconds. Each piece's first clause is printed.
        for (ConditionGroup piece : new DateRangeSplitter().split(new ConditionGroup(createdAt, range), new SplitRule(60), new EvalContext()))
            pieces.append(pieces.length() > 0 ? " | " : "").append(generator.formatList(piece.get(0)).replace(", ", " AND "));
        System.out.println("Split " + generator.formatList(range).replace(", ", " AND ") + ": " + pieces);

        // JSON_* on column Grades of two rows; one parse per row
        QueryEngine engine = new QueryEngine();
        DbQueryContext grades = new DbQueryContext(TableReference.builder(null, null, "Students").build(), "Grades");
        // The first document's scores are 2, 6, 10, 9 and 14: five elements, total 41, smallest 2,
        // largest 14. The second's are 7 and 3, so the printed results can be checked by hand.
        String[] documents = {
            "[{\"grade\":\"A\",\"score\":2},{\"grade\":\"A\",\"score\":6},{\"grade\":\"A\",\"score\":10},{\"grade\":\"A\",\"score\":9},{\"grade\":\"B\",\"score\":14}]",
            "[{\"grade\":\"C\",\"score\":7},{\"grade\":\"D\",\"score\":3}]" };
        for (String document : documents) {
            // A fresh row per document is set as the engine's current row before any call. Every
            // function call in the inner loop then reads the same document.
            DataRow row = RowFactory.create();
            row.set("Grades", document);
            engine.getQueryContext().setRow(row);
            StringBuilder line = new StringBuilder();
            String[][] calls = { { "JSON_EXTRACT", "[0].grade" }, { "JSON_COUNT", "[x]" }, { "JSON_SUM", "[x].score" },
                { "JSON_MIN", "[x].score" }, { "JSON_MAX", "[x].score" } };
            for (String[] call : calls) {
                ParameterList parameters = new ParameterList();
                parameters.add(new ColumnExpression(null, "Grades"));
                parameters.add(call[1]);
                // A new handler is built for each call, and evaluate receives the Grades column
                // and the path as its two parameters.
                Object value = new JsonFunctionHandler(null, call[0], null, null, engine).evaluate(parameters, grades);
                line.append(line.length() > 0 ? ", " : "").append(call[0]).append("(Grades, '").append(call[1]).append("') = ").append(value);
            }
            System.out.println("JSON row: " + line);
        }

        // information_schema.VIEWS over the monday.com schema and a schema whose metadata fails
        SchemaCatalog catalog = new SchemaCatalog(new Connection2(new Properties()));
        catalog.schemas.add(new SchemaEntry("Monday", new SchemaMetadata(null, "Monday", TableSchemas.getTables())));
        // The second schema overrides getViews to always throw. This shows how the view listing
        // copes with one schema whose metadata fails while another succeeds.
        catalog.schemas.add(new SchemaEntry("Broken", new SchemaMetadata(null, "Broken", null) {
            @Override
            public Board[] getViews(String catalogName, String schemaPattern, String namePattern) throws DriverException {
                throw new DriverException("metadata unavailable");
            }
        }));
        String[] names = { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "VIEW_DEFINITION", "CHECK_OPTION", "IS_UPDATABLE",
            "DEFINER", "SECURITY_TYPE", "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION" };
        // Each output column is named after a VIEWS column and tagged with the table name VIEWS.
        ColumnMeta[] columns = new ColumnMeta[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnMeta(names[i]);
            columns[i].setTableName("VIEWS");
        }
        QueryResult views = new InformationSchemaViews(catalog, columns).listViews();
        // The row count, the first row and the connection logger's lines are printed together, so
        // the effect of the failing schema can be seen next to the good one.
        System.out.println("VIEWS: " + views.getRowCount() + " rows, first " + java.util.Arrays.toString(views.getRow(0))
            + "; log " + catalog.getConnection().getLogger().getLines());
    }

    /** The monday.com client (MondayUtils) against the API stand-in, and one page step. */
    static void mondayClient() throws Exception {
        // The server must be running before any client call below sends a request.
        mondayapi.MondayApiStub.start();
        Properties props = new Properties();
        props.setProperty("AuthScheme", "Token");
        props.setProperty("APIToken", "stub-token");
        props.setProperty("url", "https://acme.monday.com/boards/1");
        Connection2 connection = new Connection2(props);
        HttpRequest client = MondayUtils.createClient(connection);
        System.out.println("createClient: " + client.getUrl() + " " + client.getHeaders().keySet());
        // subList(0, 3) throws IndexOutOfBoundsException if the query holds fewer than three code
        // paths.
        MondayQuery query = MondayUtils.createQuery(new ArrayList<>(List.of("/json/x")), null);
        System.out.println("createQuery: code paths " + List.of(query.getCodePaths()).subList(0, 3) + "...");
        System.out.println("isNotFoundError(\"Invalid ids provided\"): "
            + MondayUtils.isNotFoundError(new DriverException("Invalid ids provided")));
        // The second client is built from the same Properties after its token is changed. The
        // catch below prints only if execute throws DriverException.
        props.setProperty("APIToken", "spent-token");
        GraphQLRequest spent = new GraphQLRequest(MondayUtils.createClient(new Connection2(props)),
            new ResponseReader(new OptionsFactory().create()));
        spent.setBody("{\"query\":\"{ me { id } }\"}");
        try {
            spent.execute();
        } catch (DriverException e) {
            // resolveError receives both the request and the exception, so the retry flag and
            // delay it reports can draw on the request as well.
            DriverException error = MondayUtils.resolveError(spent, e, null, false);
            System.out.println("resolveError: " + error.getMessage() + ", retryable " + error.isRetryable()
                + " after " + error.getRetryDelay() + " ms");
        }
        System.out.println("getBaseUrl: " + MondayUtils.getBaseUrl(connection));
        // The inputs include an empty string and a null between a and b, which shows which values
        // joinNonEmpty skips.
        System.out.println("joinNonEmpty: " + MondayUtils.joinNonEmpty(", ", "a", "", null, "b")
            + "; formatName: " + MondayUtils.formatName("Name", new HashSet<>(List.of("Name")), connection));
        Board board = new Board("Tasks");
        // The board id is set as the property other:BoardId, which is what the following checks
        // are given to inspect.
        board.setProperty("other:BoardId", "123");
        System.out.println("hasBoardId: " + MondayUtils.hasBoardId(board)
            + "; isSubItemsBoard: " + MondayUtils.isSubItemsBoard(board));
        DateTime now = DateTime.parse("2024-12-18T10:00:30", true, false);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        System.out.println("getDateRangeKeywords since 12-10: " + MondayUtils.getDateRangeKeywords(now,
            DateTime.parse("2024-12-10T00:00:00", true, false), "monday", utc));
        // The settings are fetched before the time zone and tier are read back, since those two
        // are printed as values cached on the connection.
        String[] settings = MondayUtils.fetchServerSettings(connection);
        System.out.println("fetchServerSettings: " + List.of(settings) + "; cached time zone "
            + MondayUtils.getTimeZone(connection) + ", enterprise " + MondayUtils.isEnterpriseTier(connection));

        // The map is keyed by each pagination object's depth. The context entry name must match
        // the key the interceptor looks up.
        Hashtable<Integer, PaginationInfo> depthToInfo = new Hashtable<>();
        for (PaginationInfo info : PaginationInfo.forTable("ActivityLogs"))
            depthToInfo.put(info.getDepth(), info);
        RequestContext ctx = new RequestContext();
        ctx.put("PaginationDepthToPaginationObjectInfoMap", depthToInfo);
        List<String> sent = new ArrayList<>();
        PaginationInterceptor pages = new PaginationInterceptor(new HttpInterceptor() {
            public void prepareRequest(RequestContext c) { sent.add("activity_logs page " + c.getArgument("activity_logs/page")); }
            public void processResponse(HttpExchange exchange) { }
        });
        OptionSet options = new OptionSet();
        options.add("hasnextpage_1", "false");
        options.add("hasnextpage_2", "true");
        // The response must come first: it reports no next page at depth 1 and a next page at
        // depth 2. The following prepareRequest can then act on that state.
        pages.processResponse(new HttpExchange(options));
        // The wrapped interceptor only records the activity_logs page argument it sees. The
        // printed list shows what prepareRequest put there.
        pages.prepareRequest(ctx);
        System.out.println("PaginationInterceptor after hasnextpage_2=true: " + sent);
    }

    static void filterPushDown() throws Exception {
        Properties props = new Properties();
        // The server time zone and first day of week are set on the connection, and the push-down
        // and date formatting below read them from it.
        props.setProperty("ServerTimeZone", "UTC");
        props.setProperty("ServerFirstDayOfWeek", "monday");
        BaseConnection connection = new BaseConnection(props);
        java.util.function.BiFunction<String, String[], ColumnMeta> column = (name, properties) -> {
            // The name is split at its first dot into table and column. A name without a dot makes
            // substring(0, -1) throw StringIndexOutOfBoundsException. The property array is read
            // in key/value pairs, so an odd length throws ArrayIndexOutOfBoundsException.
            ColumnMeta c = new ColumnMeta(name.substring(name.indexOf('.') + 1));
            c.setTableName(name.substring(0, name.indexOf('.')));
            for (int i = 0; i < properties.length; i += 2)
                c.setProperty(properties[i], properties[i + 1]);
            return c;
        };
        ColumnMeta boardId = column.apply("Tasks.BoardId", new String[] {"other:filter", "ids", "other:depth", "1"});
        // BoardId is marked as a request column, and its filter and depth properties describe
        // where its value goes in the request.
        boardId.setRequestColumn(true);
        // The Status column's settings map label indexes to the names Working on it, Done and
        // Stuck. The IN list below uses two of those names.
        ParentContext tasks = new ParentContext(boardId,
            column.apply("Tasks.Name", new String[] {"other:MondayId", "name", "other:MondayType", "name", "other:relativePath", "name"}),
            column.apply("Tasks.Status", new String[] {"other:MondayId", "status", "other:MondayType", "status",
                "other:relativePath", "... on StatusValue/label", "other:MondaySettings", "{\"labels\":{\"0\":\"Working on it\",\"1\":\"Done\",\"2\":\"Stuck\"}}"}));
        ColumnDef depth = new ColumnDef();
        depth.setProperty("depth", "1");
        Hashtable<Integer, ColumnDef> defs = new Hashtable<>();
        defs.put(1, depth);
        QueryBuilder query = new QueryBuilder("query");
        MondayFilterVisitor pushDown = new MondayFilterVisitor(connection, true, query, tasks, defs);
        // The tree reads (BoardId = '123' AND Name = 'x') AND Status IN ('Done', 'Stuck'). The
        // printout shows which parts went into the query and whether a client-side filter is still
        // needed.
        pushDown.visitNode(new BinaryNode(LogicOperator.And,
            new BinaryNode(LogicOperator.And, new Condition(new ColumnRef("BoardId"), Operator.EQUAL, new Literal("123")),
                new Condition(new ColumnRef("Name"), Operator.EQUAL, new Literal("x"))),
            new Condition(new ColumnRef("Status"), Operator.IN, new ListNode(new Literal("Done"), new Literal("Stuck")))), false);
        System.out.println("push-down: " + query.build(false) + ", request values " + query.getRequestValues()
            + ", results " + pushDown.getResults() + ", needsClientFilter " + pushDown.needsClientFilter());

        ColumnMeta isGuest = column.apply("Users.IsGuest", new String[] {"other:filter", "kind", "other:argumentType", "UserKind", "other:depth", "1"});
        // This visitor has no query builder and no depth map. It collects arguments instead,
        // driven by IsGuest's filter and argument type properties.
        MondayFilterVisitor arguments = new MondayFilterVisitor(connection, false, null, new ParentContext(isGuest), null);
        arguments.visitNode(new Condition(new ColumnRef("IsGuest"), Operator.EQUAL, new Literal("false")), false);
        ColumnMeta updateId = column.apply("Updates.Id", new String[0]);
        // resolveRule is called twice on the same column, and each result is cast to ColumnRule. A
        // different return type would throw ClassCastException.
        System.out.println("arguments for IsGuest = false: " + arguments.getArguments() + "; Updates.Id rule "
            + ((ColumnRule) arguments.resolveRule(null, updateId)).getMode() + " " + ((ColumnRule) arguments.resolveRule(null, updateId)).getLimit()
            + "; formatDate: " + MondayFilterVisitor.formatDate("2024-12-16T10:00:00Z"));
    }

    static void mondayWrites() throws Exception {
        Connection2 connection = mondayConnection();
        // The value array holds column/value pairs. Each pair becomes an assignment of a STRING
        // value.
        java.util.function.Function<String[], ExprList<Condition>> set = values -> {
            ExprList<Condition> list = new ExprList<>();
            for (int i = 0; i < values.length; i += 2)
                list.add(new Assignment(values[i], new ValueExpr(new ColumnValue(ValueKind.STRING, values[i + 1]))));
            return list;
        };
        // Three writes are prepared: an update of a board found by Id, an insert of a Tasks item
        // with name, group and status, and a status update of one Tasks item found by Id.
        ParsedStatement[] statements = {
            new UpdateStatement(TableName.parse("Boards").build(), set.apply(new String[] {"Name", "New"}),
                new Condition(new ColumnRef("Id"), Operator.EQUAL, new Literal("123")), null),
            new InsertStatement(TableName.parse("Tasks").build(),
                set.apply(new String[] {"Name", "Draft plan", "GroupId", "topics", "Status", "Done"}), null, null),
            new UpdateStatement(TableName.parse("Tasks").build(), set.apply(new String[] {"Status", "Stuck"}),
                new Condition(new ColumnRef("Id"), Operator.EQUAL, new Literal("5001")), null)};
        String[] labels = {"UPDATE Boards SET Name='New' WHERE Id='123'", "INSERT INTO Tasks(Name, GroupId, Status)",
            "UPDATE Tasks SET Status='Stuck' WHERE Id='5001'"};
        // Each statement gets its own ExecutionContext on the shared connection. The affected-row
        // variable and the rows are therefore read from that statement's context alone.
        for (int i = 0; i < statements.length; i++) {
            ExecutionContext context = new ExecutionContext(connection, new QueryInfo(statements[i]));
            // The supplier returns the same context that is read afterwards, so the rewriter's
            // results land where the print statement looks.
            new MondayMutationRewriter().process(connection, null, () -> context);
            System.out.println(labels[i] + ": @affectedrows " + context.getVariable("@affectedrows") + ", rows " + context.getRows());
        }
    }

    /** A connection to the monday.com stand-in with the board table Tasks described. */
    static Connection2 mondayConnection() throws Exception {
        // Starting the server here lets each caller of this method get a working connection
        // without depending on an earlier group.
        mondayapi.MondayApiStub.start();
        Properties props = new Properties();
        props.setProperty("AuthScheme", "Token");
        props.setProperty("APIToken", "stub-token");
        Connection2 connection = new Connection2(props);
        Board tasks = Board.withAttributes(new Board("Tasks"), TableSchemas.getTables().get("board"));
        tasks.setProperty("other:BoardId", "1234567890");
        // Each row is a column name followed by property key/value pairs. Status maps to
        // column_values/status for both insert and update, while Id is only read back after the
        // mutation.
        String[][] columns = {{"Id", "other:insertResolvePath", "id", "other:updateMutation", "item_id", "other:updateResolvePath", "id"},
            {"Name", "other:insertMutation", "item_name", "other:insertResolvePath", "name"},
            {"GroupId", "other:insertMutation", "group_id"}, {"BoardId", "other:insertMutation", "board_id", "other:updateMutation", "board_id"},
            {"ColumnValues", "other:insertMutation", "column_values", "other:updateMutation", "column_values"},
            {"Status", "other:insertMutation", "column_values/status", "other:updateMutation", "column_values/status", "other:MondayType", "status", "other:MondayId", "status"}};
        List<ColumnMeta> metas = new ArrayList<>();
        for (String[] column : columns) {
            ColumnMeta meta = new ColumnMeta(column[0]);
            for (int i = 1; i < column.length; i += 2)
                meta.setProperty(column[i], column[i + 1]);
            metas.add(meta);
        }
        // The Tasks board and its column descriptions are registered on the connection. Later
        // writes against Tasks are resolved through them.
        connection.addTable(tasks, metas.toArray(new ColumnMeta[0]));
        return connection;
    }

    static void mondayBatches() throws Exception {
        Connection2 connection = mondayConnection();
        TempTableStore store = connection.getTempStore();
        // The temporary table holds the rows the INSERT ... SELECT below reads. It lives in the
        // connection's temp store, which also holds the result table printed afterwards.
        store.createTempTable("Tasks#TEMP", new ColumnMeta[] {new ColumnMeta("Name"), new ColumnMeta("GroupId")});
        // The two rows use different group ids. The printed result rows show how each insert
        // fared.
        for (String[] values : new String[][] {{"A", "topics"}, {"B", "nowhere"}}) {
            DataRow row = new DataRow();
            row.set("Name", values[0]);
            row.set("GroupId", values[1]);
            store.insertTempRow("Tasks#TEMP", row);
        }
        ExprList<Condition> columns = new ExprList<>();
        columns.add(new Assignment("Name"));
        columns.add(new Assignment("GroupId"));
        // The SELECT text names the temporary table, so the rows come from the store filled above
        // rather than from the statement.
        ExecutionContext context = new ExecutionContext(connection, new QueryInfo(new InsertStatement(TableName.parse("Tasks").build(),
            columns, null, "SELECT Name, GroupId FROM Tasks#TEMP")));
        new MondayMutationRewriter().process(connection, null, () -> context);
        System.out.println("INSERT INTO Tasks(Name, GroupId) SELECT Name, GroupId FROM Tasks#TEMP: " + store.getRows(TempTableStore.RESULT_TABLE));

        // BoardId and ItemId are kind 1 input arguments, and Id and Name are kind 4 returned
        // fields. This matches the two kinds that ArgumentBuilder builds.
        ParameterInfo[] parameters = {new ParameterInfo("BoardId", 1, Types.VARCHAR, true), new ParameterInfo("ItemId", 1, Types.VARCHAR, true),
            new ParameterInfo("Id", 4, Types.VARCHAR, false), new ParameterInfo("Name", 4, Types.VARCHAR, false)};
        String[][] properties = {{"other:argumentName", "board_id", "other:inputType", "ID!"}, {"other:argumentName", "item_id", "other:inputType", "ID!"},
            {"other:relativePath", "id"}, {"other:relativePath", "name"}};
        for (int i = 0; i < parameters.length; i++)
            for (int j = 0; j < properties[i].length; j += 2)
                parameters[i].setProperty(properties[i][j], properties[i][j + 1]);
        // The procedure carries the mutation name, and its parameters carry argument names, input
        // types and return paths. These are the pieces a request needs for one mutation.
        ProcedureInfo procedure = new ProcedureInfo("DuplicateItem", null, null, parameters);
        procedure.setProperty("other:mutationName", "duplicate_item");
        connection.addProcedure(procedure);
        RequestContext call = new RequestContext();
        call.put("connection", connection);
        // The query names the procedure with two arguments. The input row holds their values under
        // the same names without the @ prefix.
        call.put("query", new QueryInfo(TableName.parse("DuplicateItem").build(),
            new ArrayList<>(List.of(new ProcedureArgument("@BoardId"), new ProcedureArgument("@ItemId")))));
        DataRow inputs = new DataRow();
        inputs.set("BoardId", "1234567890");
        inputs.set("ItemId", "5001");
        call.setParameters(inputs);
        // The row starts empty and is printed after execute, so it shows whatever execute wrote
        // into it. Any error is read from the context entry error.
        call.setRow(new DataRow());
        new MondayRequest().execute(call);
        System.out.println("EXEC DuplicateItem @BoardId=1234567890, @ItemId=5001: " + call.getRow() + ", error " + call.getObject("error"));
    }
}
