/*
 * Wraps a `ParameterMetaData` and forwards each interface call to the wrapped object, returning
 * its result or letting its SQLException through. Each forwarded call runs inside a
 * try-with-resources on `ResourceGuard.acquire()`, so the guard is closed after the call even when
 * the delegate throws. `getImpl` and `isProxyFor` give direct access to the wrapped object without
 * taking the guard.
 */
package WelbeLor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * ParameterMetaDataWrapper implement ParameterMetaData interface
 */
public class ParameterMetaDataWrapper implements ImplProxy, ParameterMetaData {

    /**
     * Receives every forwarded call; the constructor stores it without checking for null.
     */
    private final ParameterMetaData delegate;

    public ParameterMetaDataWrapper(ParameterMetaData delegate) {
        this.delegate = delegate;
    }

    /**
     * The cast is unchecked, so asking for the wrong `T` fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    @Override
    public <T> T getImpl() {
        return (T) delegate;
    }

    /**
     * Tests the wrapped object, not this wrapper, so it returns false for ParameterMetaDataWrapper
     * unless the delegate is itself one.
     */
    @Override
    public boolean isProxyFor(Class<?> clazz) {
        return clazz.isInstance(delegate);
    }

    @Override
    public int getParameterCount() throws SQLException {
        // The guard is acquired before the delegate call and closed after the return value is
        // computed.
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getParameterCount();
        }
    }

    @Override
    public int isNullable(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.isNullable(param);
        }
    }

    @Override
    public boolean isSigned(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.isSigned(param);
        }
    }

    @Override
    public int getPrecision(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getPrecision(param);
        }
    }

    @Override
    public int getScale(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getScale(param);
        }
    }

    @Override
    public int getParameterType(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getParameterType(param);
        }
    }

    @Override
    public String getParameterTypeName(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getParameterTypeName(param);
        }
    }

    @Override
    public String getParameterClassName(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getParameterClassName(param);
        }
    }

    @Override
    public int getParameterMode(final int param) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.getParameterMode(param);
        }
    }

    /**
     * Forwarded as is, so only the delegate's own types are considered; this wrapper never returns
     * itself.
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.unwrap(iface);
        }
    }

    @Override
    public boolean isWrapperFor(final Class<?> iface) throws SQLException {
        // Like `unwrap`, this answers only for the delegate and ignores the wrapper's own
        // interfaces.
        try (ResourceGuard guard = ResourceGuard.acquire()) {
            return delegate.isWrapperFor(iface);
        }
    }
}
