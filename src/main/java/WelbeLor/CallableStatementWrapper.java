package WelbeLor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds the CallableStatement methods on top of DelegatingPreparedStatement for one driver
 * statement. No argument is checked, converted or copied here. Nulls, zero or negative indexes,
 * and lengths reach the driver exactly as given, and the driver decides what fails.
 */
public class CallableStatementWrapper extends DelegatingPreparedStatement implements ImplProxy, CallableStatement {

    /**
     * This is the same object handed to the superclass, kept under its CallableStatement type so
     * the OUT-parameter and named-parameter methods can be forwarded without a cast. It is final
     * and never reassigned, so the wrapper stays bound to one statement for its whole life.
     */
    private final CallableStatement statement;

    /**
     * Create a wrapper for the indicated statement.
     *
     * @param statement a CallableStatement
     */
    public CallableStatementWrapper(final CallableStatement statement) {
        // The same object is handed up, so this class and the superclass are built over one driver
        // statement rather than two.
        super(statement);
        this.statement = statement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T getImpl() {
        // The annotation cannot sit on a return statement, so the local variable keeps the
        // suppression narrowed to this one cast. Erasure means nothing is tested here: a caller
        // asking for the wrong T gets a ClassCastException where it assigns the result, not inside
        // this method. Callers can test with isProxyFor first.
        @SuppressWarnings("unchecked")
        final T x = (T) statement;
        // The object returned is the raw driver statement. Calls made on it bypass the
        // ResourceGuard scope used by every forwarding method in this class.
        return x;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isProxyFor(final Class<?> cls) {
        // Only the wrapped driver statement is tested, never this wrapper. Passing
        // CallableStatementWrapper.class therefore gives false unless the driver object is itself
        // one. A null cls throws NullPointerException from Class.isInstance.
        return cls.isInstance(statement);
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final int parameterIndex, final int sqlType) throws SQLException {
        // The guard variable is never read; it exists only so that try-with-resources closes it
        // when the driver call returns or throws. Every method below follows the same pattern. A
        // SQLException from the driver passes out unchanged. If closing the guard also throws,
        // that second exception is attached to the first as suppressed rather than replacing it.
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The index is 1-based and sqlType is a java.sql.Types code. JDBC expects OUT parameters to
            // be registered before the statement executes; otherwise the getters below have
            // nothing to read.
            statement.registerOutParameter(parameterIndex, sqlType);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final int parameterIndex, final int sqlType, final int scale) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // scale is the one JDBC uses for NUMERIC and DECIMAL OUT parameters, for example
            // 2 for a value read back as 12.34.
            statement.registerOutParameter(parameterIndex, sqlType, scale);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public boolean wasNull() throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // JDBC reports here whether the most recent OUT parameter read was SQL NULL. Each
            // getter forwards straight to the same statement, so a read made directly on the
            // object from getImpl in between also counts. Call this immediately after the getter
            // whose result it should describe.
            return statement.wasNull();
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public String getString(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // A SQL NULL comes back as null, so wasNull is not needed to detect it here.
            return statement.getString(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public boolean getBoolean(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBoolean(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public byte getByte(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getByte(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public short getShort(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getShort(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public int getInt(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // A SQL NULL comes back as 0, as with the other primitive getters, which give 0 or
            // false. Only wasNull tells a NULL from a real zero.
            return statement.getInt(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public long getLong(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getLong(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public float getFloat(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getFloat(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public double getDouble(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getDouble(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public BigDecimal getBigDecimal(final int parameterIndex, final int scale) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The scale argument is forwarded unchanged. JDBC marks this two-argument form
            // deprecated in favour of getBigDecimal(int), which keeps the value's own scale.
            return statement.getBigDecimal(parameterIndex, scale);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public byte[] getBytes(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The array comes straight from the driver; no copy is made here.
            return statement.getBytes(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Date getDate(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getDate(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Time getTime(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTime(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Timestamp getTimestamp(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTimestamp(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Object getObject(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The Java class of the result follows the driver's mapping of the SQL type registered
            // for this parameter.
            return statement.getObject(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public BigDecimal getBigDecimal(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBigDecimal(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Object getObject(final int i, final Map<String, Class<?>> map) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The map names classes for user-defined SQL types and is passed through untouched.
            // The one-argument form uses the connection's type map instead.
            return statement.getObject(i, map);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Ref getRef(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getRef(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Blob getBlob(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The Blob, Clob, Array, Ref and similar objects are the driver's own and are returned
            // unwrapped. Later calls on them therefore run outside any ResourceGuard scope.
            return statement.getBlob(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Clob getClob(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getClob(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Array getArray(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getArray(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Date getDate(final int i, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The calendar supplies the time zone used to build the value when the database stores
            // none. The form without a calendar uses the JVM default zone.
            return statement.getDate(i, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Time getTime(final int i, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTime(i, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Timestamp getTimestamp(final int i, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTimestamp(i, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final int parameterIndex, final int sqlType, final String typeName) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // typeName is the fully qualified SQL type name, which JDBC uses for user-defined
            // and REF OUT parameters.
            statement.registerOutParameter(parameterIndex, sqlType, typeName);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final String target, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The named forms identify the parameter by its name in the stored procedure rather
            // than by its 1-based position.
            statement.registerOutParameter(target, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final String parameterName, final int sqlType, final int scale) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.registerOutParameter(parameterName, sqlType, scale);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void registerOutParameter(final String target, final int i, final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.registerOutParameter(target, i, string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public URL getURL(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getURL(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setURL(final String target, final URL url) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The setters taking a String bind IN parameters by name. The value is held only by
            // the driver; this wrapper keeps no copy.
            statement.setURL(target, url);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNull(final String string, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // i is a java.sql.Types code, which JDBC needs even though the value is null.
            statement.setNull(string, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBoolean(final String target, final boolean bln) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBoolean(target, bln);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setByte(final String target, final byte b) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setByte(target, b);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setShort(final String target, final short i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setShort(target, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setInt(final String target, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setInt(target, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setLong(final String target, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setLong(target, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setFloat(final String target, final float f) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setFloat(target, f);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setDouble(final String target, final double d) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setDouble(target, d);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBigDecimal(final String target, final BigDecimal bd) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBigDecimal(target, bd);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setString(final String target, final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setString(target, string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBytes(final String target, final byte[] bytes) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBytes(target, bytes);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setDate(final String target, final Date date) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setDate(target, date);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setTime(final String target, final Time time) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setTime(target, time);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setTimestamp(final String target, final Timestamp timestamp) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setTimestamp(target, timestamp);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setAsciiStream(final String target, final InputStream in, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The stream is handed to the driver as is: this method neither reads nor closes it.
            // The driver may read it as late as execution, so the caller must keep it open until
            // then. The int length counts bytes.
            statement.setAsciiStream(target, in, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBinaryStream(final String target, final InputStream in, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBinaryStream(target, in, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setObject(final String parameterName, final Object x, final int targetSqlType, final int scale) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // targetSqlType is a java.sql.Types code. scale is the scale for DECIMAL or NUMERIC, or the
            // length for streams and readers.
            statement.setObject(parameterName, x, targetSqlType, scale);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setObject(final String target, final Object o, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setObject(target, o, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setObject(final String target, final Object o) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // With no type given, the driver chooses the SQL type from the Java class of o.
            statement.setObject(target, o);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setCharacterStream(final String target, final Reader reader, final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The reader is neither read nor closed here. The int length counts characters.
            statement.setCharacterStream(target, reader, i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setDate(final String target, final Date date, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setDate(target, date, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setTime(final String target, final Time time, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setTime(target, time, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setTimestamp(final String target, final Timestamp timestamp, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setTimestamp(target, timestamp, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNull(final String target, final int i, final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The string is the SQL type name for user-defined and REF parameters.
            statement.setNull(target, i, string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public String getString(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getString(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public boolean getBoolean(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBoolean(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public byte getByte(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getByte(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public short getShort(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getShort(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public int getInt(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getInt(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public long getLong(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getLong(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public float getFloat(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getFloat(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public double getDouble(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getDouble(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public byte[] getBytes(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBytes(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Date getDate(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getDate(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Time getTime(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTime(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Timestamp getTimestamp(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTimestamp(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Object getObject(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getObject(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public BigDecimal getBigDecimal(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBigDecimal(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Object getObject(final String string, final Map<String, Class<?>> map) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getObject(string, map);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Ref getRef(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getRef(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Blob getBlob(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getBlob(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Clob getClob(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getClob(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Array getArray(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getArray(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Date getDate(final String string, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getDate(string, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Time getTime(final String string, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTime(string, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Timestamp getTimestamp(final String string, final Calendar cal) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getTimestamp(string, cal);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public URL getURL(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getURL(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public RowId getRowId(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getRowId(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public RowId getRowId(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getRowId(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setRowId(final String target, final RowId rowid) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setRowId(target, rowid);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNString(final String target, final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setNString(target, string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNCharacterStream(final String target, final Reader reader, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The long length is forwarded as a long, so a length above Integer.MAX_VALUE reaches
            // the driver intact. This differs from the int overloads.
            statement.setNCharacterStream(target, reader, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNClob(final String target, final NClob nclob) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setNClob(target, nclob);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setClob(final String target, final Reader reader, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setClob(target, reader, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBlob(final String target, final InputStream in, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBlob(target, in, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNClob(final String target, final Reader reader, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setNClob(target, reader, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public NClob getNClob(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getNClob(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public NClob getNClob(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getNClob(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setSQLXML(final String target, final SQLXML xml) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setSQLXML(target, xml);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public SQLXML getSQLXML(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getSQLXML(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public SQLXML getSQLXML(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getSQLXML(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public String getNString(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getNString(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public String getNString(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getNString(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Reader getNCharacterStream(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The Reader is the driver's own. Reading from it happens after the guard here has
            // already closed.
            return statement.getNCharacterStream(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Reader getNCharacterStream(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getNCharacterStream(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Reader getCharacterStream(final int i) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getCharacterStream(i);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public Reader getCharacterStream(final String string) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getCharacterStream(string);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBlob(final String target, final Blob blob) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBlob(target, blob);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setClob(final String target, final Clob clob) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setClob(target, clob);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setAsciiStream(final String target, final InputStream in, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setAsciiStream(target, in, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBinaryStream(final String target, final InputStream in, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBinaryStream(target, in, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setCharacterStream(final String target, final Reader reader, final long l) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setCharacterStream(target, reader, l);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setAsciiStream(final String target, final InputStream in) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // With no length, the driver reads the stream until its end. This method neither reads
            // nor closes the stream, so the caller keeps it open until execution.
            statement.setAsciiStream(target, in);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBinaryStream(final String target, final InputStream in) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBinaryStream(target, in);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setCharacterStream(final String target, final Reader reader) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setCharacterStream(target, reader);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNCharacterStream(final String target, final Reader reader) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setNCharacterStream(target, reader);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setClob(final String target, final Reader reader) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setClob(target, reader);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setBlob(final String target, final InputStream in) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setBlob(target, in);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public void setNClob(final String target, final Reader reader) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            statement.setNClob(target, reader);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public <T> T getObject(final int i, final Class<T> type) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            // The driver converts the OUT parameter to the requested type. An unsupported
            // conversion surfaces as the driver's SQLException, passed through unchanged.
            return statement.getObject(i, type);
        }
    }

    /**
     * Delegate to the underlying statement inside a guard scope.
     */
    @Override
    public <T> T getObject(final String target, final Class<T> type) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.enter()) {
            return statement.getObject(target, type);
        }
    }
}
