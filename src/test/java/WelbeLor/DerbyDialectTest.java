/*
 * Exercises the Derby dialect against an in-memory Derby database, with one connection and
 * statement opened before all tests and shared by them. Because of that sharing, tables created by
 * one test stay visible to later ones, so each test uses its own table names. Generated CREATE
 * TABLE and MERGE text is compared exactly and then executed, which checks both the string form
 * and that Derby accepts it. Other tests cover sequence formatting, boolean conversion, the
 * configurable size limits of DialectLimits, and the type widening of WideningParameterBinder,
 * which is built from a column's type and size.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DerbyDialectTest {
    /**
     * One dialect instance serves the connection setup and every test.
     */
    static final DerbyDialect dialect = new DerbyDialect();
    /**
     * Shared by every test. It is opened once in database() and never closed in this class, so
     * tables persist from one test to the next.
     */
    static Connection conn;
    static Statement st;

    @BeforeAll
    static void database() throws Exception {
        // create=true makes Derby build the named in-memory database on first connect. The test's
        // class loader is passed through to the dialect.
        conn = dialect.connect("jdbc:derby:memory:dialect;create=true", DerbyDialectTest.class.getClassLoader(), new Properties());
        st = conn.createStatement();
    }

    static CreateTableStatement table(String name, ColumnDefinition... columns) {
        return new CreateTableStatement(name, new ColumnList(List.of(columns)));
    }

    /**
     * Runs the builder expecting a DriverException and returns its code, so each invalid table
     * shape can be matched to one expected number.
     */
    static int code(CreateTableStatement statement) {
        return assertThrows(DriverException.class, () -> dialect.buildCreateTableSql(statement)).getCode();
    }

    /**
     * Reads the first two columns of every row as "a b;" pieces. A null column prints as null, and
     * an empty result gives an empty string.
     */
    static String rows(String sql) throws SQLException {
        StringBuilder text = new StringBuilder();
        ResultSet rs = st.executeQuery(sql);
        while (rs.next())
            text.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
        return text.toString();
    }

    @Test
    void connect() throws Exception {
        assertFalse(conn.isClosed());
        // A memory URL without create=true names a database that does not exist, and Derby reports
        // XJ004. A URL with another subprotocol is refused with an SQLException as well.
        SQLException missing = assertThrows(SQLException.class, () -> dialect.connect("jdbc:derby:memory:nosuch", getClass().getClassLoader(), new Properties()));
        assertEquals("XJ004", missing.getSQLState());
        assertThrows(SQLException.class, () -> dialect.connect("jdbc:other:x", getClass().getClassLoader(), new Properties()));
    }

    @Test
    void createTable() throws Exception {
        // The AUTO_INCREMENT key column becomes an identity column starting at 1, and no PRIMARY
        // KEY clause appears in the expected text. TEXT maps to CLOB and DATETIME to timestamp.
        String sql = dialect.buildCreateTableSql(table("ITEMS", new ColumnDefinition("ID", "INTEGER", true, "AUTO_INCREMENT"),
                new ColumnDefinition("NAME", "TEXT", false, null), new ColumnDefinition("CREATED", "DATETIME", false, null)));
        assertEquals("CREATE TABLE ITEMS (ID INTEGER GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), NAME CLOB, CREATED timestamp)", sql);
        st.execute(sql);
        // ID is left out of the insert because Derby generates ALWAYS identity values, so the
        // first row gets 1.
        st.execute("INSERT INTO ITEMS (NAME, CREATED) VALUES ('a', CURRENT_TIMESTAMP)");
        assertEquals("1 a;", rows("SELECT ID, NAME FROM ITEMS"));
        // Without an identity column the primary key is kept, and a composite key is one clause.
        sql = dialect.buildCreateTableSql(table("PAIRS", new ColumnDefinition("A", "INTEGER", true, null), new ColumnDefinition("B", "INTEGER", true, "")));
        // The empty extra string on B acts like null: no identity clause is produced.
        assertEquals("CREATE TABLE PAIRS (A INTEGER, B INTEGER, PRIMARY KEY (A, B))", sql);
        st.execute(sql);

        // Each invalid AUTO_INCREMENT shape gives its own code: on a non-key column (406), on two
        // columns (407), on a VARCHAR column (408), and next to a second key column (409).
        assertEquals(406, code(table("X", new ColumnDefinition("ID", "INTEGER", false, "AUTO_INCREMENT"))));
        assertEquals(407, code(table("X", new ColumnDefinition("A", "INTEGER", true, "AUTO_INCREMENT"), new ColumnDefinition("B", "BIGINT", true, "AUTO_INCREMENT"))));
        assertEquals(408, code(table("X", new ColumnDefinition("ID", "VARCHAR", true, "AUTO_INCREMENT"))));
        assertEquals(409, code(table("X", new ColumnDefinition("ID", "SMALLINT", true, "AUTO_INCREMENT"), new ColumnDefinition("B", "INTEGER", true, null))));
    }

    @Test
    void merge() throws Exception {
        st.execute("CREATE TABLE MT (ID INTEGER, NAME VARCHAR(20))");
        st.execute("CREATE TABLE MS (ID INTEGER, NAME VARCHAR(20))");
        st.execute("INSERT INTO MT VALUES (1, 'one'), (2, 'two')");
        st.execute("INSERT INTO MS VALUES (2, 'TWO'), (3, 'three')");
        // The int array holds indexes into the field list that make up the match key. Here {0}
        // matches on ID and leaves NAME for the update clause.
        String sql = dialect.buildMergeStatement("MT", "MS", List.of("ID", "NAME"), new int[] {0});
        assertEquals("MERGE INTO MT AS A USING MS AS B ON (A.\"ID\"=B.\"ID\") WHEN MATCHED THEN UPDATE SET A.\"NAME\"=B.\"NAME\""
                + " WHEN NOT MATCHED THEN INSERT (\"ID\",\"NAME\") VALUES (B.\"ID\",B.\"NAME\")", sql);
        // Two rows change: ID 2 is updated to TWO and ID 3 is inserted. ID 1 has no source row, so
        // it stays as it was.
        assertEquals(2, st.executeUpdate(sql));
        assertEquals("1 one;2 TWO;3 three;", rows("SELECT ID, NAME FROM MT ORDER BY ID"));
        // All fields keys: no WHEN MATCHED; an empty key array leaves ON (), which Derby rejects.
        sql = dialect.buildMergeStatement("MT", "MS", List.of("ID", "NAME"), new int[] {0, 1});
        assertFalse(sql.contains("WHEN MATCHED"));
        // With every field in the key, each source row already has an exact match and there is
        // nothing to update, so zero rows change.
        assertEquals(0, st.executeUpdate(sql));
        String noKeys = dialect.buildMergeStatement("MT", "MS", List.of("ID", "NAME"), new int[0]);
        assertEquals("42X01", assertThrows(SQLException.class, () -> st.executeUpdate(noKeys)).getSQLState());
    }

    @Test
    void sequenceAndBooleans() throws Exception {
        st.execute("CREATE SEQUENCE SEQ1");
        // Square brackets around the name are stripped. A null name is written literally as null
        // rather than rejected.
        assertEquals("NEXT VALUE FOR SEQ1", dialect.formatSequenceNextVal("SEQ1"));
        assertEquals("NEXT VALUE FOR SEQ1", dialect.formatSequenceNextVal("[SEQ1]"));
        assertEquals("NEXT VALUE FOR null", dialect.formatSequenceNextVal(null));
        // The quoted form still yields SQL that Derby runs. A new INTEGER sequence with no START
        // WITH begins at -2147483648, the smallest int, and the cast null reads back as null.
        assertEquals("-2147483648 null;", rows("VALUES (" + dialect.formatSequenceNextVal("\"SEQ1\"") + ", CAST(NULL AS INTEGER))"));

        // BOOLEAN values become 1 or 0 and non-Boolean objects pass through unchanged. This pairs
        // with mapSqlType, which turns BOOLEAN into INTEGER and leaves other types alone.
        assertEquals(1, dialect.convertValue(Boolean.TRUE, Types.BOOLEAN));
        assertEquals(0, dialect.convertValue(Boolean.FALSE, Types.BOOLEAN));
        assertEquals("x", dialect.convertValue("x", Types.BOOLEAN));
        assertEquals(Types.INTEGER, dialect.mapSqlType(Types.BOOLEAN));
        assertEquals(Types.VARCHAR, dialect.mapSqlType(Types.VARCHAR));
        st.execute("CREATE TABLE FLAGS (ID INTEGER, F BOOLEAN)");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO FLAGS VALUES (1, ?)");
        // Binding the converted 1 as INTEGER into a BOOLEAN column still reads back as true.
        ps.setObject(1, dialect.convertValue(Boolean.TRUE, Types.BOOLEAN), dialect.mapSqlType(Types.BOOLEAN));
        ps.executeUpdate();
        assertEquals("1 true;", rows("SELECT ID, F FROM FLAGS"));
    }

    @Test
    void dialectLimits() {
        // A null connection gives the built-in defaults: 11 for INTEGER, 2000 for VARCHAR whether
        // or not the last flag is set, and 3 for a type code the limits do not know.
        DialectLimits limits = new DialectLimits(null);
        assertEquals(11, limits.limitFor(Types.INTEGER, -1, 0, null, false));
        assertEquals(2000, limits.limitFor(Types.VARCHAR, -1, 0, "VARCHAR", false));
        assertEquals(2000, limits.limitFor(Types.VARCHAR, -1, 0, "VARCHAR", true));
        // DECIMAL(10,2) yields 40 with defaults. Below, decimalprecision 50 leaves it at 40 while
        // 20 lowers it to 20, so the property can cap the value but not raise it.
        assertEquals(40, limits.limitFor(Types.DECIMAL, 10, 2, null, false));
        assertEquals(2000, limits.limitFor(Types.BINARY, -1, 0, null, false));
        // A CLOB keeps the size it is given, here 123.
        assertEquals(123, limits.limitFor(Types.CLOB, 123, 0, null, false));
        assertEquals(3, limits.limitFor(5000, -1, 0, null, false));
        assertEquals(19, limits.defaultLimit(Types.BIGINT));
        assertEquals(38, limits.defaultLimit(Types.DECIMAL));
        assertEquals(6, limits.reservedCount(Types.DECIMAL));
        assertEquals(3, limits.reservedCount(Types.TIMESTAMP));

        Properties props = new Properties();
        props.setProperty("decimalprecision", "50");
        props.setProperty("MaxCharLength", "100");
        props.setProperty("DefaultBinaryLength", "500");
        props.setProperty("MaxBinaryLength", "300");
        props.setProperty("TimestampLength", "19");
        props.setProperty("DateLength", "11");
        // MaxCharLength 100 applies only when the last flag is true. MaxBinaryLength 300 caps the
        // DefaultBinaryLength of 500, and DateLength 11 still yields 10 for DATE.
        DialectLimits configured = new DialectLimits(new Connection2(props));
        assertEquals(40, configured.limitFor(Types.DECIMAL, 10, 2, null, false));
        assertEquals(100, configured.limitFor(Types.VARCHAR, -1, 0, "VARCHAR", true));
        assertEquals(2000, configured.limitFor(Types.VARCHAR, -1, 0, "VARCHAR", false));
        assertEquals(300, configured.limitFor(Types.BINARY, -1, 0, null, false));
        assertEquals(19, configured.limitFor(Types.TIMESTAMP, -1, 0, null, false));
        assertEquals(10, configured.limitFor(Types.DATE, -1, 0, null, false));
        props.setProperty("decimalprecision", "20");
        // A fresh DialectLimits is built over the changed properties before the lower cap is
        // checked.
        assertEquals(20, new DialectLimits(new Connection2(props)).limitFor(Types.DECIMAL, 10, 2, null, false));
    }

    /**
     * Builds a binder for a one-column ColumnMeta of the given type and size, using default limits
     * and default options.
     */
    static WideningParameterBinder binder(int type, int size) {
        ColumnMeta column = new ColumnMeta("C");
        column.setDataType(type);
        column.setSize(size);
        return new WideningParameterBinder(new SessionConfig(new DialectLimits(null)), column, new BinderOptions());
    }

    @Test
    void wideningBinder() throws Exception {
        WideningParameterBinder binder = binder(Types.INTEGER, -1);
        ParameterHolder holder = new ParameterHolder(Types.BIGINT, true);
        // In a direct holder (second argument true), the value is widened according to its
        // declared type. The int 7 from INTEGER is stored as the long 7L in the same holder, which
        // is returned and marked complete.
        assertSame(holder, binder.convert(holder, new ResultValue(7, Types.INTEGER)));
        assertEquals(7L, holder.getValue());
        assertTrue(holder.isComplete());
        assertEquals(7L, binder.convert(new ParameterHolder(Types.BIGINT, true), new ResultValue((short) 7, Types.SMALLINT)).getValue());
        assertEquals(7, binder.convert(new ParameterHolder(Types.INTEGER, true), new ResultValue((byte) 7, Types.TINYINT)).getValue());
        assertEquals("x", binder.convert(new ParameterHolder(Types.VARCHAR, true), new ResultValue("x", Types.VARCHAR)).getValue());
        // Non-direct values are converted to the holder's type.
        assertEquals(42L, binder.convert(new ParameterHolder(Types.BIGINT, false), new ResultValue("42", Types.VARCHAR)).getValue());
        // A non-direct holder converts between kinds, so the integer 1 becomes true.
        assertEquals(true, binder.convert(new ParameterHolder(Types.BOOLEAN, false), new ResultValue(1, Types.INTEGER)).getValue());
        // Text that is not a number fails with DriverException, and so does 300, which lies
        // outside TINYINT's range of -128 to 127.
        assertThrows(DriverException.class, () -> binder.convert(new ParameterHolder(Types.INTEGER, false), new ResultValue("x", Types.VARCHAR)));
        assertThrows(DriverException.class, () -> binder.convert(new ParameterHolder(Types.TINYINT, false), new ResultValue(300, Types.INTEGER)));
        // A null value passes through as null. A Long declared as INTEGER fails with
        // ClassCastException, so in direct mode the declared type must match the Java object.
        assertNull(binder.convert(new ParameterHolder(Types.BIGINT, true), new ResultValue(null, Types.INTEGER)).getValue());
        assertThrows(ClassCastException.class, () -> binder.convert(new ParameterHolder(Types.BIGINT, true), new ResultValue(7L, Types.INTEGER)));

        // Column types widen: INTEGER and SMALLINT columns report BIGINT, TINYINT reports INTEGER,
        // and VARCHAR keeps its type.
        assertEquals(Types.BIGINT, binder.getColumnType());
        assertEquals(Types.BIGINT, binder(Types.SMALLINT, -1).getColumnType());
        assertEquals(Types.INTEGER, binder(Types.TINYINT, -1).getColumnType());
        assertEquals(Types.VARCHAR, binder(Types.VARCHAR, 30).getColumnType());
        assertTrue(binder.widensTypes());
        // Every type but DECIMAL counts as resolved: sizes come from the type, DECIMAL keeps the column's.
        assertEquals(20, binder.resolveLength(Types.BIGINT, false));
        // For BIGINT the precision is 19 whatever precision is passed, while DECIMAL returns the
        // column's size 12 and the passed precision 5.
        assertEquals(19, binder.resolvePrecision(Types.BIGINT, 5, false));
        WideningParameterBinder decimal = binder(Types.DECIMAL, 12);
        assertEquals(12, decimal.resolveLength(Types.DECIMAL, true));
        assertEquals(5, decimal.resolvePrecision(Types.DECIMAL, 5, true));
    }
}
