/*
 * Decorates a JDBC ResultSetMetaData so that every metadata query returns the wrapped object's
 * answer unchanged. An SQLException from the wrapped object propagates only after the guard has
 * closed. The ImplProxy methods expose or type-test the wrapped object without opening a guard.
 * Column indices pass through unchanged, with no range check here.
 */
package WelbeLor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Wraps a driver's ResultSetMetaData and forwards every call to it, each inside a ResourceGuard scope
 * opened before the call and closed when it returns or throws.
 */
public class ResultSetMetaDataProxy implements ImplProxy, ResultSetMetaData {
   
    /**
     * Set once by the constructor and not null-checked. A null impl makes isProxyFor return false
     * and every forwarded call throw NullPointerException inside the guard.
     */
    private final ResultSetMetaData impl;

    public ResultSetMetaDataProxy(ResultSetMetaData impl) {
        this.impl = impl;
    }

    @Override
    public <T> T getImpl() {
        // Unchecked cast: the caller picks T, and a mismatch surfaces as a ClassCastException
        // where the result is assigned.
        return (T) impl;
    }

    @Override
    public boolean isProxyFor(Class<?> clazz) {
        // Tests the wrapped object, not this proxy, so any subclass or implementer of clazz
        // matches.
        return clazz.isInstance(impl);
    }

    @Override
    public int getColumnCount() throws SQLException {
        // try-with-resources closes the guard after the wrapped call has produced its value, and
        // also when it throws.
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnCount();
        }

    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isAutoIncrement(column);
        }
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isCaseSensitive(column);
        }

    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isSearchable(column);
        }

    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isCurrency(column);
        }

    }

    /**
     * Passes the wrapped object's nullability code through as is, without mapping it.
     */
    @Override
    public int isNullable(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isNullable(column);
        }

    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isSigned(column);
        }

    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnDisplaySize(column);
        }

    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnLabel(column);
        }

    }

    @Override
    public String getColumnName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnName(column);
        }

    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getSchemaName(column);
        }

    }

    @Override
    public int getPrecision(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getPrecision(column);
        }

    }

    @Override
    public int getScale(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getScale(column);
        }

    }

    @Override
    public String getTableName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getTableName(column);
        }

    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getCatalogName(column);
        }

    }

    @Override
    public int getColumnType(int column) throws SQLException {
        // Returns the wrapped object's java.sql.Types code unchanged.
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnType(column);
        }

    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnTypeName(column);
        }

    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isReadOnly(column);
        }
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isWritable(column);
        }

    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isDefinitelyWritable(column);
        }
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.getColumnClassName(column);
        }

    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor are answered by the wrapped object, so they do not count this
        // proxy itself. isProxyFor and getImpl reach the wrapped object directly.
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.unwrap(iface);
        }

    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        try (ResourceGuard g = ResourceGuard.open()) {
            return impl.isWrapperFor(iface);
        }

    }
}
