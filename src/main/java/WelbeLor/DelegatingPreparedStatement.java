/*
 * Wraps one PreparedStatement so that each prepared-statement operation runs inside a short
 * ResourceGuard scope, while the wrapped object does the actual work. Every JDBC method here
 * follows the same path: open a guard, call the same-named delegate method with the same
 * arguments, then close the guard in a finally block. If the delegate has thrown, a close error is
 * folded into that exception. The only shared state is the delegate reference, which is fixed at
 * construction and also passed to StatementProxy. Apart from the guard itself, no method keeps
 * per-call data. getImpl and isProxyFor use the wrapped object directly and open no guard, and
 * this class imposes no call order of its own.
 */
package WelbeLor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Wraps a PreparedStatement and forwards every call to it unchanged. Each forwarded call runs
 * inside a ResourceGuard scope that is opened just before the call and closed on every exit path.
 * Arguments and results pass through as they are, with no copying or checks.
 */
public class DelegatingPreparedStatement extends StatementProxy implements ImplProxy, PreparedStatement {
   /**
    * Typed as PreparedStatement so each method can call the prepared-statement API without a cast.
    * The same reference also goes to the superclass, so both layers point at one wrapped object,
    * and final keeps that target fixed after construction.
    */
   private final PreparedStatement delegate;
   /**
    * This constructor does not check for null. If construction succeeds with a null delegate,
    * every forwarded call here throws NullPointerException at the delegate call, inside the guard
    * scope, so the guard is still closed.
    */
   public DelegatingPreparedStatement(PreparedStatement delegate) {
      // Hands the identical reference upward, so the superclass and this class act on the same
      // statement object rather than on two.
      super(delegate);
      this.delegate = delegate;
   }
   /**
    * Returns the wrapped statement itself and opens no guard. The cast to T is unchecked because
    * of erasure, so a wrong T is not caught here. For example, String s = proxy.getImpl() compiles
    * but throws ClassCastException at the caller's assignment.
    */
   @Override
   public <T> T getImpl() {
      return (T) this.delegate;
   }
   /**
    * Tests the wrapped object, not this wrapper. For example, c = Statement.class gives true for
    * any PreparedStatement delegate, and the driver's concrete class matches as well. A null c
    * throws NullPointerException from the isInstance call, and a null delegate gives false.
    */
   @Override
   public boolean isProxyFor(Class<?> c) {
      return c.isInstance(this.delegate);
   }
   /**
    * The delegate's ResultSet is returned as is, not wrapped. The finally block closes the guard
    * before the value reaches the caller, so the scope covers producing the ResultSet but not any
    * later reads from it.
    */
   @Override
   public ResultSet executeQuery() throws SQLException {
      // The guard is opened before the try. If ResourceGuard.open() itself throws, the delegate is
      // never called and there is nothing to close.
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      // The catch records the throwable and rethrows it unchanged. The try body can only throw
      // SQLException or unchecked exceptions, so Java's precise rethrow lets a catch of Throwable
      // still fit the throws SQLException clause.
      return this.delegate.executeQuery();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         // The null check lets ResourceGuard.open() return null, in which case nothing is closed.
         // When the delegate has thrown, a failure from close() is attached to the original
         // throwable as suppressed. This keeps the delegate's exception as the one the caller
         // sees.
         if (guard != null) {if (failure != null) {try {
         // On the failure path close() runs in its own try, so an exception from it cannot replace
         // the one that is already propagating.
         guard.close();
         } catch (Throwable suppressed) {
         // After this the finally block ends and the original failure continues outward, carrying
         // the close error in its getSuppressed() array.
         failure.addSuppressed(suppressed);
         }
         } else {
         // On the success path a failure from close() is not caught. It propagates and replaces
         // the normal return, so the caller gets an exception even though the delegate call
         // finished, and the ResultSet it produced is never handed back.
         guard.close();
         }
         }
      }
   }
   /**
    * Uses the same guard pattern as executeQuery and returns the delegate's count unchanged; for
    * example, three affected rows come back as 3.
    */
   @Override
   public int executeUpdate() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      // If the guard's close() throws after this returns, the count is lost to the caller even
      // though the delegate has already run the statement.
      return this.delegate.executeUpdate();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * parameterIndex and sqlType are forwarded without any check. An index outside the statement's
    * parameters, or a type code the driver doesn't know, is left for the delegate to reject, and
    * its SQLException passes through the guard handling unchanged.
    */
   @Override
   public void setNull(int parameterIndex, int sqlType) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNull(parameterIndex, sqlType);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The primitive setters through setDouble convert nothing, and each value reaches the delegate
    * with the same static type. For example, setByte(2, (byte) 7) becomes delegate.setByte(2,
    * (byte) 7).
    */
   @Override
   public void setBoolean(int parameterIndex, boolean x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBoolean(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setByte(int parameterIndex, byte x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setByte(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setShort(int parameterIndex, short x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setShort(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Each setter opens and closes its own guard, so binding four parameters costs four separate
    * open/close pairs. Nothing here groups consecutive calls into one scope.
    */
   @Override
   public void setInt(int parameterIndex, int x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setInt(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setLong(int parameterIndex, long x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setLong(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Every float value, including NaN and the infinities, is passed on as given; whether the
    * database accepts it is up to the delegate.
    */
   @Override
   public void setFloat(int parameterIndex, float x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setFloat(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setDouble(int parameterIndex, double x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setDouble(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * A null x is passed through as null and not turned into a setNull call, so how it is bound is
    * decided by the delegate.
    */
   @Override
   public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBigDecimal(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The String reference goes straight to the delegate; this wrapper applies no trimming, length
    * limit or encoding step.
    */
   @Override
   public void setString(int parameterIndex, String x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setString(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The array reference is passed on without a copy made here. Whether later edits to its
    * contents affect the bound value therefore depends on the delegate.
    */
   @Override
   public void setBytes(int parameterIndex, byte[] x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBytes(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * No Calendar is given here, so the delegate applies its default handling; the three-argument
    * overload passes the caller's Calendar instead.
    */
   @Override
   public void setDate(int parameterIndex, Date x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setDate(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setTime(int parameterIndex, Time x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setTime(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setTimestamp(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Stream setters never touch the stream in this wrapper: x is not read, buffered or closed
    * here. The guard closes as soon as the delegate returns, which may be before the stream is
    * consumed at execution.
    */
   @Override
   public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setAsciiStream(parameterIndex, x, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Deprecated in the JDBC API, yet forwarded through the same guard pattern as every other
    * setter.
    */
   @Override
   public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setUnicodeStream(parameterIndex, x, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * length is an int in this overload, and the long-length version is a separate method. The
    * argument's static type picks between them: a literal 10 selects this one, while 10L selects
    * the long one.
    */
   @Override
   public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBinaryStream(parameterIndex, x, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Only the delegate's bindings are cleared; this wrapper stores no parameter values, so it has
    * no local state to reset.
    */
   @Override
   public void clearParameters() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.clearParameters();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * targetSqlType is a java.sql.Types code passed unchanged; any conversion of x to that type
    * happens in the delegate.
    */
   @Override
   public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setObject(parameterIndex, x, targetSqlType);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setObject(int parameterIndex, Object x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setObject(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The delegate's flag is returned unchanged: true when the first result is a ResultSet, and
    * false for an update count or no result. Reading that result takes further calls, each outside
    * this call's guard scope.
    */
   @Override
   public boolean execute() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      return this.delegate.execute();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The batch entry is built and held by the delegate from its current bindings; this wrapper
    * keeps no copy of batched parameters.
    */
   @Override
   public void addBatch() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.addBatch();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setCharacterStream(parameterIndex, reader, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setRef(int parameterIndex, Ref x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setRef(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Blob, Clob, Array and Ref arguments are forwarded exactly as given. This wrapper does no
    * unwrapping, even when the argument is itself a proxy object.
    */
   @Override
   public void setBlob(int parameterIndex, Blob x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBlob(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setClob(int parameterIndex, Clob x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setClob(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setArray(int parameterIndex, Array x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setArray(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The delegate's metadata object comes back unwrapped. Under JDBC it may be null when the
    * result shape is not known before execution, and that null reaches the caller unchanged.
    */
   @Override
   public ResultSetMetaData getMetaData() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      return this.delegate.getMetaData();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * cal is forwarded, not cloned or read here, so the delegate applies whatever time zone the
    * caller's Calendar holds at this moment.
    */
   @Override
   public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setDate(parameterIndex, x, cal);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setTime(parameterIndex, x, cal);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Takes the same path as the other Calendar overloads: the timestamp and cal go to the delegate
    * together, in one guard scope.
    */
   @Override
   public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setTimestamp(parameterIndex, x, cal);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * typeName is forwarded as given, including null. JDBC uses it for user-defined and REF
    * parameter types.
    */
   @Override
   public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNull(parameterIndex, sqlType, typeName);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The URL object is only passed along; this method opens no connection to it and does not
    * resolve it.
    */
   @Override
   public void setURL(int parameterIndex, URL x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setURL(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Like getMetaData, the object is returned unwrapped. The guard is already closed by the time
    * the caller reads from it, for example by calling getParameterCount().
    */
   @Override
   public ParameterMetaData getParameterMetaData() throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      return this.delegate.getParameterMetaData();
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setRowId(int parameterIndex, RowId x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setRowId(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The national-character setters (setNString, setNCharacterStream, setNClob) pass through just
    * like their plain counterparts, with no character-set work done in this wrapper.
    */
   @Override
   public void setNString(int parameterIndex, String value) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNString(parameterIndex, value);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNCharacterStream(parameterIndex, value, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setNClob(int parameterIndex, NClob value) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNClob(parameterIndex, value);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The length is a long here, so a value above Integer.MAX_VALUE, for example 3000000000,
    * reaches the delegate intact, unlike the int-length stream overloads.
    */
   @Override
   public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setClob(parameterIndex, reader, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBlob(parameterIndex, inputStream, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNClob(parameterIndex, reader, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setSQLXML(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * scaleOrLength is forwarded untouched. In JDBC it is the number of digits after the point for
    * DECIMAL or NUMERIC, for example 2 for 12.50, and the length for stream or reader values.
    */
   @Override
   public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * Same stream forwarding as the int-length setAsciiStream, with the length widened to long; the
    * argument's static type decides which overload runs.
    */
   @Override
   public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setAsciiStream(parameterIndex, x, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBinaryStream(parameterIndex, x, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setCharacterStream(parameterIndex, reader, length);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * The no-length stream setters pass no length hint, so the delegate has to find the end of the
    * stream itself.
    */
   @Override
   public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setAsciiStream(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBinaryStream(parameterIndex, x);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setCharacterStream(parameterIndex, reader);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNCharacterStream(parameterIndex, value);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   @Override
   public void setClob(int parameterIndex, Reader reader) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setClob(parameterIndex, reader);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * This overload and setBlob(int, Blob) both accept null, so a bare null argument does not
    * compile because the call is ambiguous. Callers must cast it, for example (InputStream) null;
    * the same applies to setClob and setNClob with Reader.
    */
   @Override
   public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setBlob(parameterIndex, inputStream);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
   /**
    * If this or any other forwarded call fails, bindings already made on the delegate stay as they
    * are; this wrapper undoes nothing.
    */
   @Override
   public void setNClob(int parameterIndex, Reader reader) throws SQLException {
      ResourceGuard guard = ResourceGuard.open();Throwable failure = null;try {
      this.delegate.setNClob(parameterIndex, reader);
      } catch (Throwable t) {failure=t;throw t;
         } finally {
         if (guard != null) {if (failure != null) {try {
         guard.close();
         } catch (Throwable suppressed) {
         failure.addSuppressed(suppressed);
         }
         } else {
         guard.close();
         }
         }
      }
   }
}
