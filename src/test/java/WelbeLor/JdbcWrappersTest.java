/*
 * Checks a family of JDBC wrappers, each built from the interface object it delegates to, both
 * against an in-memory Derby database and against a reflective stub. The live tests show that
 * results, metadata and Derby's SQLStates reach the caller unchanged. check() calls every abstract
 * interface method through a wrapper over a throwing proxy. It proves that each call reaches the
 * same-named delegate method inside exactly one ResourceGuard scope, and that the scope is left
 * afterwards. An @AfterEach check requires the guard depth to be back at zero after every test.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.*;
import java.math.BigDecimal;
import java.sql.*;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

public class JdbcWrappersTest {
    static Connection conn;

    /**
     * Body of the Derby procedure ADD_ONE. With PARAMETER STYLE JAVA, an OUT parameter arrives as
     * a one-element array whose first slot Derby reads back.
     */
    public static void addOne(int a, int[] b) {
        b[0] = a + 1;
    }

    /**
     * Body of GREET. A null name yields a null greeting, which the callable test reads back as SQL
     * NULL.
     */
    public static void greet(String name, String[] greeting, BigDecimal[] amount) {
        greeting[0] = name == null ? null : "Hello " + name;
        amount[0] = new BigDecimal("12.34");
    }

    @BeforeAll
    static void database() throws Exception {
        // The dialect is used here only to open a fresh in-memory database for these tests.
        conn = new DerbyDialect().connect("jdbc:derby:memory:wrappers;create=true", JdbcWrappersTest.class.getClassLoader(), new Properties());
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
        // EXTERNAL NAME points at the static methods above, so this class must be loadable by
        // Derby when the procedures run.
        st.execute("CREATE PROCEDURE ADD_ONE(IN A INTEGER, OUT B INTEGER) LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'WelbeLor.JdbcWrappersTest.addOne'");
        st.execute("CREATE PROCEDURE GREET(IN N VARCHAR(20), OUT G VARCHAR(40), OUT D DECIMAL(5,2)) LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'WelbeLor.JdbcWrappersTest.greet'");
    }

    @AfterEach
    void guardsClosed() {
        // Every wrapper call must close the guard it opens, even when the call fails, so the depth
        // is zero after each test.
        assertEquals(0, ResourceGuard.depth());
    }

    /**
     * Returns the SQLState of the SQLException that the call throws.
     */
    static String state(Executable call) {
        return assertThrows(SQLException.class, call).getSQLState();
    }

    @Test
    void preparedStatement() throws Exception {
        PreparedStatement raw = conn.prepareStatement("VALUES CAST(? AS INTEGER) + 1");
        DelegatingPreparedStatement ps = new DelegatingPreparedStatement(raw);
        ps.setInt(1, 41);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        // Result sets and metadata come back as Derby's own objects, not wrapped again.
        assertTrue(rs.getClass().getName().startsWith("org.apache.derby"));
        assertTrue(ps.getMetaData().getClass().getName().startsWith("org.apache.derby"));
        assertSame(raw, ps.getImpl());
        assertTrue(ps.isProxyFor(PreparedStatement.class));
        assertFalse(ps.isProxyFor(ImplProxy.class));
        // isProxyFor matches the delegate's interface, not the wrapper's own type, and a null
        // class throws.
        assertThrows(NullPointerException.class, () -> ps.isProxyFor(null));
        // An index of 5 on a one-parameter statement, the query-string form of executeQuery on a
        // prepared statement, and any call after close each surface Derby's own SQLState.
        assertEquals("XCL13", state(() -> ps.setInt(5, 1)));
        assertEquals("XJ016", state(() -> ps.executeQuery("VALUES 2")));
        ps.close();
        assertTrue(ps.isClosed());
        assertEquals("XJ012", state(() -> ps.setInt(1, 1)));
    }

    @Test
    void callableStatement() throws Exception {
        CallableStatementWrapper call = new CallableStatementWrapper(conn.prepareCall("{call ADD_ONE(?, ?)}"));
        call.setInt(1, 41);
        // Executing before the OUT parameter is registered fails. Once it is registered, the call
        // returns 41 + 1.
        assertEquals("07004", state(call::execute));
        call.registerOutParameter(2, Types.INTEGER);
        call.execute();
        assertEquals(42, call.getInt(2));
        assertFalse(call.wasNull());
        // Parameter 1 is IN only, so reading it or registering it as OUT fails. Access by
        // parameter name is unsupported.
        assertEquals("XCL26", state(() -> call.getInt(1)));
        assertEquals("XCL22", state(() -> call.registerOutParameter(1, Types.INTEGER)));
        assertThrows(SQLFeatureNotSupportedException.class, () -> call.setInt("A", 1));
        assertThrows(SQLFeatureNotSupportedException.class, () -> call.getInt("B"));
        assertTrue(call.isProxyFor(CallableStatement.class));

        CallableStatementWrapper greet = new CallableStatementWrapper(conn.prepareCall("{call GREET(?, ?, ?)}"));
        greet.setString(1, "Ann");
        greet.registerOutParameter(2, Types.VARCHAR);
        // Scale 2 matches the DECIMAL(5,2) parameter, and getObject with Double.class converts
        // 12.34.
        greet.registerOutParameter(3, Types.DECIMAL, 2);
        greet.execute();
        assertEquals("Hello Ann", greet.getString(2));
        assertEquals(new BigDecimal("12.34"), greet.getBigDecimal(3));
        assertEquals(12.34, greet.getObject(3, Double.class));
        // After a null input the procedure returns a null greeting, and wasNull reports it.
        greet.setNull(1, Types.VARCHAR);
        greet.execute();
        assertNull(greet.getString(2));
        assertTrue(greet.wasNull());
    }

    @Test
    void databaseMetaData() throws Exception {
        DatabaseMetaDataWrapper meta = new DatabaseMetaDataWrapper(conn.getMetaData());
        assertEquals("Apache Derby", meta.getDatabaseProductName());
        assertEquals(10, meta.getDriverMajorVersion());
        // Derby reports the URL without the ;create=true attribute.
        assertEquals("jdbc:derby:memory:wrappers", meta.getURL());
        // APP is Derby's default schema for this connection, which is where T was created.
        ResultSet rs = meta.getTables(null, "APP", "T%", new String[] {"TABLE"});
        assertTrue(rs.next());
        assertEquals("T", rs.getString("TABLE_NAME"));
        rs = meta.getColumns(null, "APP", "T", null);
        assertTrue(rs.next());
        assertEquals("ID INTEGER", rs.getString("COLUMN_NAME") + " " + rs.getString("TYPE_NAME"));
        assertTrue(rs.next());
        assertEquals("NAME VARCHAR 20", rs.getString("COLUMN_NAME") + " " + rs.getString("TYPE_NAME") + " " + rs.getInt("COLUMN_SIZE"));
        rs = meta.getProcedureColumns(null, "APP", "ADD_ONE", null);
        assertTrue(rs.next());
        assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
        assertTrue(rs.next());
        assertEquals(DatabaseMetaData.procedureColumnOut, rs.getInt("COLUMN_TYPE"));
        // Unwrapping to an unrelated class fails with Derby's XJ128.
        assertEquals("XJ128", state(() -> meta.unwrap(String.class)));
        assertThrows(NullPointerException.class, () -> meta.isProxyFor(null));
    }

    @Test
    void parameterMetaData() throws Exception {
        ParameterMetaDataWrapper params = new ParameterMetaDataWrapper(conn.prepareStatement("INSERT INTO T (ID, NAME) VALUES (?, ?)").getParameterMetaData());
        assertEquals(2, params.getParameterCount());
        assertEquals(Types.INTEGER, params.getParameterType(1));
        assertEquals("VARCHAR", params.getParameterTypeName(2));
        // The precision of a VARCHAR parameter is its declared length, 20.
        assertEquals(20, params.getPrecision(2));
        assertEquals(ParameterMetaData.parameterModeIn, params.getParameterMode(1));
        assertEquals("java.lang.Integer", params.getParameterClassName(1));
        assertEquals("XCL13", state(() -> params.getParameterType(3)));
        // Parameter 2 of ADD_ONE is reported as OUT, as the procedure declares.
        ParameterMetaDataWrapper call = new ParameterMetaDataWrapper(conn.prepareCall("{call ADD_ONE(?, ?)}").getParameterMetaData());
        assertEquals(ParameterMetaData.parameterModeOut, call.getParameterMode(2));
    }

    @Test
    void resultSetMetaData() throws Exception {
        ResultSetMetaDataProxy columns = new ResultSetMetaDataProxy(conn.createStatement().executeQuery("SELECT ID, NAME FROM T").getMetaData());
        assertEquals(2, columns.getColumnCount());
        assertEquals("ID", columns.getColumnName(1));
        assertEquals("VARCHAR", columns.getColumnTypeName(2));
        assertEquals(20, columns.getColumnDisplaySize(2));
        // ID is a primary key, so it is reported as not nullable.
        assertEquals(ResultSetMetaData.columnNoNulls, columns.isNullable(1));
        assertEquals("T", columns.getTableName(1));
        assertEquals("APP", columns.getSchemaName(1));
        // Derby's own unchecked exception passes through, and the guard is still left.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> columns.getColumnName(3));
        assertEquals("XJ128", state(() -> columns.unwrap(String.class)));
    }

    /** Every interface method reaches the same-named delegate method inside one guard scope, its exception unchanged. */
    @Test
    void everyCallIsGuarded() throws Exception {
        check(PreparedStatement.class, DelegatingPreparedStatement.class);
        check(CallableStatement.class, CallableStatementWrapper.class);
        check(DatabaseMetaData.class, DatabaseMetaDataWrapper.class);
        check(ParameterMetaData.class, ParameterMetaDataWrapper.class);
        check(ResultSetMetaData.class, ResultSetMetaDataProxy.class);
    }

    static void check(Class<?> type, Class<?> wrapperClass) throws Exception {
        // A single shared exception instance lets assertSame tell it apart from any exception the
        // wrapper might create.
        RuntimeException failure = new IllegalStateException("delegate");
        Method[] called = new Method[1];
        int[] depth = new int[1];
        // The proxy delegate records which method reached it and the guard depth at that moment,
        // then throws.
        Object delegate = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            called[0] = m;
            depth[0] = ResourceGuard.depth();
            throw failure;
        });
        // Every wrapper class must have a public constructor that takes the interface.
        Object wrapper = wrapperClass.getConstructor(type).newInstance(delegate);
        for (Method m : type.getMethods()) {
            // Default and static interface methods have their own bodies and are not expected to
            // delegate.
            if (m.isDefault() || Modifier.isStatic(m.getModifiers()))
                continue;
            // Primitive parameters get their zero value, read from a one-element array of that
            // type; reference parameters get null.
            Object[] args = Arrays.stream(m.getParameterTypes()).map(c -> c.isPrimitive() ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(c, 1), 0) : null).toArray();
            called[0] = null;
            // Reflection wraps what the method throws in InvocationTargetException, and its cause
            // must be the very delegate exception.
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> m.invoke(wrapper, args), m.toString());
            assertSame(failure, e.getCause(), m.toString());
            assertEquals(m.getName(), called[0].getName());
            // Matching the name and the parameter types pins down the exact overload that was
            // reached.
            assertArrayEquals(m.getParameterTypes(), called[0].getParameterTypes(), m.toString());
            // Depth 1 during the delegate call means exactly one scope was entered. Depth 0
            // afterwards means the scope was closed on the failing path.
            assertEquals(1, depth[0], m.toString());
            assertEquals(0, ResourceGuard.depth(), m.toString());
        }
    }

    @Test
    void guardScopes() {
        ResourceGuard outer = ResourceGuard.open();
        ResourceGuard inner = ResourceGuard.enter();
        assertEquals(2, ResourceGuard.depth());
        // A second close on the same guard is ignored: depth drops once, from 2 to 1.
        inner.close();
        inner.close();
        assertEquals(1, ResourceGuard.depth());
        // Closing the outer guard returns the depth to zero for the @AfterEach check.
        outer.close();
    }
}
