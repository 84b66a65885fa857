/*
 * Wraps one driver Statement so that every Statement and Wrapper call runs inside a ResourceGuard,
 * opened just before the call and closed by try-with-resources as it returns or throws. Besides
 * the delegate the proxy keeps no state. Results, including result sets, connections and arrays,
 * are the driver's own objects, so calls made on them later run outside any guard opened here. No
 * method catches anything, so the delegate's exceptions reach the caller as thrown.
 */
package WelbeLor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Forwards the java.sql.Statement and java.sql.Wrapper methods to one driver statement, each call
 * inside a ResourceGuard scope, with results and exceptions passed through unchanged.
 */
public class StatementProxy implements Statement {
   /**
    * Never replaced, so after close the proxy still forwards to the closed delegate and the driver
    * decides the outcome.
    */
   private final Statement delegate;

   /**
    * No null check here; a null delegate shows up as a NullPointerException on the first call,
    * inside the guard.
    */
   public StatementProxy(Statement delegate) {
      this.delegate = delegate;
   }

   @Override
   public ResultSet executeQuery(String sql) throws SQLException {
      // The guard variable is never read; it exists for its scope, which covers the whole driver
      // call. If closing it throws after the call has thrown, Java attaches that to the call's
      // exception as suppressed.
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.executeQuery(sql);
      }
   }

   @Override
   public int executeUpdate(String sql) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.executeUpdate(sql);
      }
   }

   @Override
   public void close() throws SQLException {
      // The proxy holds nothing of its own to release, so closing only forwards.
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.close();
      }
   }

   @Override
   public int getMaxFieldSize() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getMaxFieldSize();
      }
   }

   @Override
   public void setMaxFieldSize(int max) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The limit is passed unchecked, so range rules are the driver's.
         this.delegate.setMaxFieldSize(max);
      }
   }

   @Override
   public int getMaxRows() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getMaxRows();
      }
   }

   @Override
   public void setMaxRows(int max) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.setMaxRows(max);
      }
   }

   @Override
   public void setEscapeProcessing(boolean enable) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.setEscapeProcessing(enable);
      }
   }

   @Override
   public int getQueryTimeout() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getQueryTimeout();
      }
   }

   @Override
   public void setQueryTimeout(int seconds) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Passed unchecked; by JDBC rule 0 means no limit.
         this.delegate.setQueryTimeout(seconds);
      }
   }

   @Override
   public void cancel() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The guard is opened on whichever thread calls cancel, which may differ from the thread
         // running the statement.
         this.delegate.cancel();
      }
   }

   @Override
   public SQLWarning getWarnings() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The driver's own warning chain is returned, not a copy.
         return this.delegate.getWarnings();
      }
   }

   @Override
   public void clearWarnings() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.clearWarnings();
      }
   }

   @Override
   public void setCursorName(String name) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.setCursorName(name);
      }
   }

   @Override
   public boolean execute(String sql) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Per JDBC, true means the first result is a ResultSet, to be read with getResultSet;
         // otherwise getUpdateCount gives the count.
         return this.delegate.execute(sql);
      }
   }

   @Override
   public ResultSet getResultSet() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getResultSet();
      }
   }

   @Override
   public int getUpdateCount() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getUpdateCount();
      }
   }

   @Override
   public boolean getMoreResults() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Per JDBC this closes the current ResultSet before moving on; the overload taking a mode
         // lets a caller keep it.
         return this.delegate.getMoreResults();
      }
   }

   @Override
   public void setFetchDirection(int direction) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.setFetchDirection(direction);
      }
   }

   @Override
   public int getFetchDirection() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getFetchDirection();
      }
   }

   @Override
   public void setFetchSize(int rows) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // A hint to the driver, passed unchanged.
         this.delegate.setFetchSize(rows);
      }
   }

   @Override
   public int getFetchSize() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getFetchSize();
      }
   }

   @Override
   public int getResultSetConcurrency() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getResultSetConcurrency();
      }
   }

   @Override
   public int getResultSetType() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getResultSetType();
      }
   }

   @Override
   public void addBatch(String sql) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The batch is kept by the delegate alone; the proxy records no SQL, so clearBatch and
         // executeBatch act on the driver's list.
         this.delegate.addBatch(sql);
      }
   }

   @Override
   public void clearBatch() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.clearBatch();
      }
   }

   @Override
   public int[] executeBatch() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // One count per batched command, in the order they were added.
         return this.delegate.executeBatch();
      }
   }

   @Override
   public Connection getConnection() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The delegate's own Connection, so code that reaches the connection this way talks to
         // the driver directly.
         return this.delegate.getConnection();
      }
   }

   @Override
   public boolean getMoreResults(int current) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // current is one of Statement.CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or
         // CLOSE_ALL_RESULTS, passed unchecked.
         return this.delegate.getMoreResults(current);
      }
   }

   @Override
   public ResultSet getGeneratedKeys() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Keys exist only when the statement ran with key retrieval requested, e.g.
         // executeUpdate(sql, Statement.RETURN_GENERATED_KEYS).
         return this.delegate.getGeneratedKeys();
      }
   }

   @Override
   public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.executeUpdate(sql, autoGeneratedKeys);
      }
   }

   @Override
   public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Column indexes count from 1, as everywhere in JDBC.
         return this.delegate.executeUpdate(sql, columnIndexes);
      }
   }

   @Override
   public int executeUpdate(String sql, String[] columnNames) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.executeUpdate(sql, columnNames);
      }
   }

   @Override
   public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.execute(sql, autoGeneratedKeys);
      }
   }

   @Override
   public boolean execute(String sql, int[] columnIndexes) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.execute(sql, columnIndexes);
      }
   }

   @Override
   public boolean execute(String sql, String[] columnNames) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.execute(sql, columnNames);
      }
   }

   @Override
   public int getResultSetHoldability() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.getResultSetHoldability();
      }
   }

   @Override
   public boolean isClosed() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // Reports the delegate's state; the proxy has no closed flag of its own.
         return this.delegate.isClosed();
      }
   }

   @Override
   public void setPoolable(boolean poolable) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         this.delegate.setPoolable(poolable);
      }
   }

   @Override
   public boolean isPoolable() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.isPoolable();
      }
   }

   @Override
   public void closeOnCompletion() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The delegate then closes itself when its last result set closes, and the proxy is not
         // told.
         this.delegate.closeOnCompletion();
      }
   }

   @Override
   public boolean isCloseOnCompletion() throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.isCloseOnCompletion();
      }
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         // The answer comes from the delegate alone; the proxy adds nothing for its own class, and
         // isWrapperFor below works the same way.
         return this.delegate.unwrap(iface);
      }
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      try (ResourceGuard guard = ResourceGuard.open()) {
         return this.delegate.isWrapperFor(iface);
      }
   }
}
