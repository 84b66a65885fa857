/*
 * Presents a DatabaseMetaData that answers each query by calling the same method on one wrapped
 * delegate, with the call run inside a try-with-resources block over ResourceGuard.open(). The
 * guard is opened before the delegate is reached and closed after the delegate returns or throws,
 * and the delegate's result or exception reaches the caller unchanged. The delegate is fixed at
 * construction and never replaced, so that one reference is the only state, and every method reads
 * it without changing it. The two ImplProxy methods at the top are the exception: they inspect or
 * hand out the delegate directly without opening a guard.
 */
package WelbeLor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * A method added here when DatabaseMetaData gains one should keep the shape used throughout: open
 * the guard in the try-with-resources header and return the delegate's call from inside the block.
 * That way the guard is closed on both the normal path and the exceptional path, and the forwarded
 * method's signature and throws clause stay those of the interface.
 */
public class DatabaseMetaDataWrapper implements ImplProxy, DatabaseMetaData {
  
  /**
   * Held for the object's whole life and read by every method. The constructor stores whatever it
   * is given without a check. If it is null, the first forwarded call throws NullPointerException
   * from inside the guarded block, so the guard is still closed. In that case isProxyFor returns
   * false for every class, because Class.isInstance(null) is false.
   */
  private final DatabaseMetaData delegate;

  /**
   * Stores the reference it is given, without copying or validating it. The wrapper and any other
   * holder of the same DatabaseMetaData therefore work on one driver object. No guard is opened
   * here.
   */
  public DatabaseMetaDataWrapper(DatabaseMetaData delegate) {
    this.delegate = delegate;
  }

  /**
   * The cast to T is unchecked and erased at run time, so a wrong type argument is not caught
   * inside this method. For example, String s = wrapper.getImpl() compiles, and then fails with
   * ClassCastException at the caller's assignment. The delegate is handed out as it is, so calls
   * made on it directly skip the guard that the other methods wrap around each call.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getImpl() {
    return (T) delegate;
  }

  /**
   * Answers from the delegate's run-time class alone, without calling the driver or opening a
   * guard. isInstance is true for the delegate's own class and for each superclass and interface
   * it has, so isProxyFor(DatabaseMetaData.class) is true for any non-null delegate. A null clazz
   * makes the call throw NullPointerException.
   */
  @Override
  public boolean isProxyFor(Class<?> clazz) {
    return clazz.isInstance(delegate);
  }

  /**
   * In each method shaped like this one, the delegate's call is evaluated and its value held, then
   * the guard is closed, then the value is returned. If the delegate throws, close still runs
   * before the exception leaves. Should close also throw at that point, its exception is attached
   * to the original as suppressed rather than replacing it.
   */
  @Override
  public boolean allProceduresAreCallable() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.allProceduresAreCallable();
    }
  }

  @Override
  public boolean allTablesAreSelectable() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.allTablesAreSelectable();
    }
  }

  /**
   * Strings from the delegate are returned as the same reference, with no trimming or
   * substitution. A null or empty answer from the driver therefore reaches the caller exactly as
   * the driver gave it.
   */
  @Override
  public String getURL() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getURL();
    }
  }

  @Override
  public String getUserName() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getUserName();
    }
  }

  /**
   * No answer is cached anywhere in this class. Each call of isReadOnly, like each other query
   * here, goes to the driver again and opens and closes a fresh guard, so repeated calls cost
   * repeated driver calls.
   */
  @Override
  public boolean isReadOnly() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.isReadOnly();
    }
  }

  /**
   * The four null-ordering queries from here to nullsAreSortedAtEnd each go to their own delegate
   * method. None is derived from another here, so any consistency between, say, nullsAreSortedHigh
   * and nullsAreSortedAtEnd is whatever the driver reports.
   */
  @Override
  public boolean nullsAreSortedHigh() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.nullsAreSortedHigh();
    }
  }

  @Override
  public boolean nullsAreSortedLow() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.nullsAreSortedLow();
    }
  }

  @Override
  public boolean nullsAreSortedAtStart() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.nullsAreSortedAtStart();
    }
  }

  @Override
  public boolean nullsAreSortedAtEnd() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.nullsAreSortedAtEnd();
    }
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDatabaseProductName();
    }
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDatabaseProductVersion();
    }
  }

  @Override
  public String getDriverName() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDriverName();
    }
  }

  @Override
  public String getDriverVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDriverVersion();
    }
  }

  /**
   * This method and getDriverMinorVersion have no throws clause, because the interface declares
   * none, and the try-with-resources still compiles. That means neither ResourceGuard.open() nor
   * the guard's close declares a checked exception. Changing either of them to throw one would
   * stop these two methods from compiling.
   */
  @Override
  public int getDriverMajorVersion() {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDriverMajorVersion();
    }
  }

  @Override
  public int getDriverMinorVersion() {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDriverMinorVersion();
    }
  }

  @Override
  public boolean usesLocalFiles() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.usesLocalFiles();
    }
  }

  @Override
  public boolean usesLocalFilePerTable() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.usesLocalFilePerTable();
    }
  }

  /**
   * The eight identifier-case queries from here through storesMixedCaseQuotedIdentifiers are
   * independent pass-throughs. Code that chooses a case folding for unquoted or quoted names has
   * to read and combine these flags itself; this class does not combine them.
   */
  @Override
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMixedCaseIdentifiers();
    }
  }

  @Override
  public boolean storesUpperCaseIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesUpperCaseIdentifiers();
    }
  }

  @Override
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesLowerCaseIdentifiers();
    }
  }

  @Override
  public boolean storesMixedCaseIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesMixedCaseIdentifiers();
    }
  }

  @Override
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMixedCaseQuotedIdentifiers();
    }
  }

  @Override
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesUpperCaseQuotedIdentifiers();
    }
  }

  @Override
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesLowerCaseQuotedIdentifiers();
    }
  }

  @Override
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.storesMixedCaseQuotedIdentifiers();
    }
  }

  @Override
  public String getIdentifierQuoteString() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getIdentifierQuoteString();
    }
  }

  /**
   * The keyword list and the four function lists down to getTimeDateFunctions come back as the
   * single strings the driver builds. They are not split or parsed here, so a caller that needs
   * individual names must break the text apart itself.
   */
  @Override
  public String getSQLKeywords() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSQLKeywords();
    }
  }

  @Override
  public String getNumericFunctions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getNumericFunctions();
    }
  }

  @Override
  public String getStringFunctions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getStringFunctions();
    }
  }

  @Override
  public String getSystemFunctions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSystemFunctions();
    }
  }

  @Override
  public String getTimeDateFunctions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getTimeDateFunctions();
    }
  }

  /**
   * The escape string returned here is what a caller must put before '_' or '%' in the pattern
   * arguments of methods such as getTables and getColumns below. Those patterns pass through this
   * class unescaped, so the escaping is the caller's job.
   */
  @Override
  public String getSearchStringEscape() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSearchStringEscape();
    }
  }

  @Override
  public String getExtraNameCharacters() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getExtraNameCharacters();
    }
  }

  @Override
  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsAlterTableWithAddColumn();
    }
  }

  @Override
  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsAlterTableWithDropColumn();
    }
  }

  @Override
  public boolean supportsColumnAliasing() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsColumnAliasing();
    }
  }

  @Override
  public boolean nullPlusNonNullIsNull() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.nullPlusNonNullIsNull();
    }
  }

  /**
   * The no-argument form asks about conversion support in general, and the two-argument overload
   * below asks about one type pair. Each goes to its own delegate method, so a false from this one
   * does not short-circuit the other.
   */
  @Override
  public boolean supportsConvert() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsConvert();
    }
  }

  /**
   * fromType and toType are forwarded in that order, with no range check. For example,
   * (Types.INTEGER, Types.VARCHAR) asks about converting an integer to a string; swapping the two
   * arguments would ask the reverse question, and the compiler could not catch the swap because
   * both are ints.
   */
  @Override
  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsConvert(fromType, toType);
    }
  }

  @Override
  public boolean supportsTableCorrelationNames() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsTableCorrelationNames();
    }
  }

  @Override
  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsDifferentTableCorrelationNames();
    }
  }

  @Override
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsExpressionsInOrderBy();
    }
  }

  @Override
  public boolean supportsOrderByUnrelated() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOrderByUnrelated();
    }
  }

  @Override
  public boolean supportsGroupBy() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsGroupBy();
    }
  }

  @Override
  public boolean supportsGroupByUnrelated() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsGroupByUnrelated();
    }
  }

  @Override
  public boolean supportsGroupByBeyondSelect() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsGroupByBeyondSelect();
    }
  }

  @Override
  public boolean supportsLikeEscapeClause() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsLikeEscapeClause();
    }
  }

  /**
   * Distinct from supportsMultipleOpenResults further down, which is a separate delegate call. The
   * two answers are not tied together here, so a caller that needs both facts must ask both
   * questions.
   */
  @Override
  public boolean supportsMultipleResultSets() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMultipleResultSets();
    }
  }

  @Override
  public boolean supportsMultipleTransactions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMultipleTransactions();
    }
  }

  @Override
  public boolean supportsNonNullableColumns() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsNonNullableColumns();
    }
  }

  /**
   * The grammar-level and ANSI-92 flags from here through supportsANSI92FullSQL each reach their
   * own delegate call. No level is inferred from another; for example, a true from
   * supportsANSI92FullSQL does not make this class answer true for the entry-level query.
   */
  @Override
  public boolean supportsMinimumSQLGrammar() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMinimumSQLGrammar();
    }
  }

  @Override
  public boolean supportsCoreSQLGrammar() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCoreSQLGrammar();
    }
  }

  @Override
  public boolean supportsExtendedSQLGrammar() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsExtendedSQLGrammar();
    }
  }

  @Override
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsANSI92EntryLevelSQL();
    }
  }

  @Override
  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsANSI92IntermediateSQL();
    }
  }

  @Override
  public boolean supportsANSI92FullSQL() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsANSI92FullSQL();
    }
  }

  @Override
  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsIntegrityEnhancementFacility();
    }
  }

  @Override
  public boolean supportsOuterJoins() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOuterJoins();
    }
  }

  @Override
  public boolean supportsFullOuterJoins() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsFullOuterJoins();
    }
  }

  @Override
  public boolean supportsLimitedOuterJoins() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsLimitedOuterJoins();
    }
  }

  /**
   * The schema, procedure and catalog terms, like getCatalogSeparator below, are strings passed
   * through unchanged. isCatalogAtStart tells whether a catalog name is placed before or after the
   * rest of a qualified name. Nothing here builds qualified names from these values, so that work
   * stays with the caller.
   */
  @Override
  public String getSchemaTerm() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSchemaTerm();
    }
  }

  @Override
  public String getProcedureTerm() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getProcedureTerm();
    }
  }

  @Override
  public String getCatalogTerm() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getCatalogTerm();
    }
  }

  @Override
  public boolean isCatalogAtStart() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.isCatalogAtStart();
    }
  }

  @Override
  public String getCatalogSeparator() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getCatalogSeparator();
    }
  }

  /**
   * The ten flags from here through supportsCatalogsInPrivilegeDefinitions come in two parallel
   * runs of five, schemas first and catalogs second. Each is forwarded to the delegate method of
   * the same name, so a new context flag would need a method in both runs.
   */
  @Override
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSchemasInDataManipulation();
    }
  }

  @Override
  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSchemasInProcedureCalls();
    }
  }

  @Override
  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSchemasInTableDefinitions();
    }
  }

  @Override
  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSchemasInIndexDefinitions();
    }
  }

  @Override
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSchemasInPrivilegeDefinitions();
    }
  }

  @Override
  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCatalogsInDataManipulation();
    }
  }

  @Override
  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCatalogsInProcedureCalls();
    }
  }

  @Override
  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCatalogsInTableDefinitions();
    }
  }

  @Override
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCatalogsInIndexDefinitions();
    }
  }

  @Override
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCatalogsInPrivilegeDefinitions();
    }
  }

  @Override
  public boolean supportsPositionedDelete() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsPositionedDelete();
    }
  }

  @Override
  public boolean supportsPositionedUpdate() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsPositionedUpdate();
    }
  }

  @Override
  public boolean supportsSelectForUpdate() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSelectForUpdate();
    }
  }

  @Override
  public boolean supportsStoredProcedures() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsStoredProcedures();
    }
  }

  @Override
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSubqueriesInComparisons();
    }
  }

  @Override
  public boolean supportsSubqueriesInExists() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSubqueriesInExists();
    }
  }

  @Override
  public boolean supportsSubqueriesInIns() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSubqueriesInIns();
    }
  }

  @Override
  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSubqueriesInQuantifieds();
    }
  }

  @Override
  public boolean supportsCorrelatedSubqueries() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsCorrelatedSubqueries();
    }
  }

  @Override
  public boolean supportsUnion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsUnion();
    }
  }

  @Override
  public boolean supportsUnionAll() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsUnionAll();
    }
  }

  @Override
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOpenCursorsAcrossCommit();
    }
  }

  @Override
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOpenCursorsAcrossRollback();
    }
  }

  @Override
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOpenStatementsAcrossCommit();
    }
  }

  @Override
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsOpenStatementsAcrossRollback();
    }
  }

  /**
   * The limits from here through getMaxUserNameLength are ints taken straight from the driver,
   * with no translation. A 0 is passed on as 0, so any reading of zero as "no limit" or "unknown"
   * belongs to the caller, not to this class.
   */
  @Override
  public int getMaxBinaryLiteralLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxBinaryLiteralLength();
    }
  }

  @Override
  public int getMaxCharLiteralLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxCharLiteralLength();
    }
  }

  @Override
  public int getMaxColumnNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnNameLength();
    }
  }

  @Override
  public int getMaxColumnsInGroupBy() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnsInGroupBy();
    }
  }

  @Override
  public int getMaxColumnsInIndex() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnsInIndex();
    }
  }

  @Override
  public int getMaxColumnsInOrderBy() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnsInOrderBy();
    }
  }

  @Override
  public int getMaxColumnsInSelect() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnsInSelect();
    }
  }

  @Override
  public int getMaxColumnsInTable() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxColumnsInTable();
    }
  }

  @Override
  public int getMaxConnections() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxConnections();
    }
  }

  @Override
  public int getMaxCursorNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxCursorNameLength();
    }
  }

  @Override
  public int getMaxIndexLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxIndexLength();
    }
  }

  @Override
  public int getMaxSchemaNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxSchemaNameLength();
    }
  }

  @Override
  public int getMaxProcedureNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxProcedureNameLength();
    }
  }

  @Override
  public int getMaxCatalogNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxCatalogNameLength();
    }
  }

  @Override
  public int getMaxRowSize() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxRowSize();
    }
  }

  /**
   * Qualifies getMaxRowSize just above, but the two are separate delegate calls, each in its own
   * guard. Reading the limit and this qualifier together takes two guard openings and asks the
   * driver twice.
   */
  @Override
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.doesMaxRowSizeIncludeBlobs();
    }
  }

  @Override
  public int getMaxStatementLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxStatementLength();
    }
  }

  @Override
  public int getMaxStatements() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxStatements();
    }
  }

  @Override
  public int getMaxTableNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxTableNameLength();
    }
  }

  @Override
  public int getMaxTablesInSelect() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxTablesInSelect();
    }
  }

  @Override
  public int getMaxUserNameLength() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getMaxUserNameLength();
    }
  }

  /**
   * The int is compared by callers against the Connection.TRANSACTION_* constants and is returned
   * without mapping. It can be passed back into supportsTransactionIsolationLevel below, which
   * forwards its level argument the same way, with no range check.
   */
  @Override
  public int getDefaultTransactionIsolation() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDefaultTransactionIsolation();
    }
  }

  @Override
  public boolean supportsTransactions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsTransactions();
    }
  }

  @Override
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsTransactionIsolationLevel(level);
    }
  }

  @Override
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsDataDefinitionAndDataManipulationTransactions();
    }
  }

  @Override
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsDataManipulationTransactionsOnly();
    }
  }

  @Override
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.dataDefinitionCausesTransactionCommit();
    }
  }

  @Override
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.dataDefinitionIgnoredInTransactions();
    }
  }

  /**
   * The guard is closed as soon as this method returns. It therefore covers only the call that
   * produces the ResultSet, not the later next() and getter calls on it. The ResultSet is the
   * delegate's own object, returned without wrapping, and this class never closes it, so closing
   * it is the caller's duty; the same holds for each ResultSet-returning method below.
   */
  @Override
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
    }
  }

  @Override
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    }
  }

  /**
   * The types array is passed as the same reference, null included. The catalog and pattern
   * arguments are forwarded untouched, so a null catalog or schemaPattern keeps whatever meaning
   * the driver gives it.
   */
  @Override
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
    }
  }

  /**
   * This no-argument getSchemas and the two-argument overload further down are separate forwards.
   * Neither calls the other, so a change made to one does not reach the other.
   */
  @Override
  public ResultSet getSchemas() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSchemas();
    }
  }

  @Override
  public ResultSet getCatalogs() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getCatalogs();
    }
  }

  @Override
  public ResultSet getTableTypes() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getTableTypes();
    }
  }

  @Override
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }
  }

  @Override
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
    }
  }

  @Override
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
    }
  }

  /**
   * scope is forwarded as an int, with no check against the DatabaseMetaData bestRow constants,
   * and nullable is passed after it. The three strings before them would compile in any order, so
   * their order in the delegate call must match the parameter list exactly.
   */
  @Override
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
    }
  }

  @Override
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getVersionColumns(catalog, schema, table);
    }
  }

  @Override
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getPrimaryKeys(catalog, schema, table);
    }
  }

  @Override
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getImportedKeys(catalog, schema, table);
    }
  }

  @Override
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getExportedKeys(catalog, schema, table);
    }
  }

  /**
   * Six strings in two triples, the parent table's first and the foreign table's second. Because
   * all six are Strings, the compiler would accept any permutation. The delegate call must
   * therefore keep exactly the order of the parameter list: swapping parentTable and foreignTable
   * would ask for keys running in the opposite direction.
   */
  @Override
  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
    }
  }

  @Override
  public ResultSet getTypeInfo() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getTypeInfo();
    }
  }

  /**
   * unique and approximate are both booleans, so only their position keeps them apart. A call such
   * as getIndexInfo(c, s, "t", true, false) must reach the delegate as unique true and approximate
   * false, and an accidental swap here would still compile.
   */
  @Override
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getIndexInfo(catalog, schema, table, unique, approximate);
    }
  }

  /**
   * type is a ResultSet.TYPE_* code forwarded unchanged. The nine visibility and detection queries
   * that follow take the same kind of code, so a caller typically asks them once per result-set
   * type it plans to use.
   */
  @Override
  public boolean supportsResultSetType(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsResultSetType(type);
    }
  }

  /**
   * type and concurrency are passed in the interface's order. concurrency is a ResultSet.CONCUR_*
   * value, and since both arguments are ints, reversing them would compile and silently ask a
   * different question.
   */
  @Override
  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsResultSetConcurrency(type, concurrency);
    }
  }

  @Override
  public boolean ownUpdatesAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.ownUpdatesAreVisible(type);
    }
  }

  @Override
  public boolean ownDeletesAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.ownDeletesAreVisible(type);
    }
  }

  @Override
  public boolean ownInsertsAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.ownInsertsAreVisible(type);
    }
  }

  @Override
  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.othersUpdatesAreVisible(type);
    }
  }

  @Override
  public boolean othersDeletesAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.othersDeletesAreVisible(type);
    }
  }

  @Override
  public boolean othersInsertsAreVisible(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.othersInsertsAreVisible(type);
    }
  }

  @Override
  public boolean updatesAreDetected(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.updatesAreDetected(type);
    }
  }

  @Override
  public boolean deletesAreDetected(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.deletesAreDetected(type);
    }
  }

  @Override
  public boolean insertsAreDetected(int type) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.insertsAreDetected(type);
    }
  }

  @Override
  public boolean supportsBatchUpdates() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsBatchUpdates();
    }
  }

  /**
   * types is an int array passed by reference and not copied. A null array and an empty one both
   * reach the driver as given, so the difference between them is left entirely to the delegate.
   */
  @Override
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
    }
  }

  /**
   * Returns the delegate's Connection as it is, not wrapped in this class or any other. Statements
   * run through that Connection do not pass through this class's guard; only this lookup call is
   * bracketed.
   */
  @Override
  public Connection getConnection() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getConnection();
    }
  }

  @Override
  public boolean supportsSavepoints() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsSavepoints();
    }
  }

  @Override
  public boolean supportsNamedParameters() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsNamedParameters();
    }
  }

  @Override
  public boolean supportsMultipleOpenResults() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsMultipleOpenResults();
    }
  }

  @Override
  public boolean supportsGetGeneratedKeys() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsGetGeneratedKeys();
    }
  }

  @Override
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
    }
  }

  @Override
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
    }
  }

  @Override
  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
    }
  }

  /**
   * holdability is forwarded as given, for example ResultSet.HOLD_CURSORS_OVER_COMMIT.
   * getResultSetHoldability below returns an int from the same set of codes, also without mapping.
   */
  @Override
  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsResultSetHoldability(holdability);
    }
  }

  @Override
  public int getResultSetHoldability() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getResultSetHoldability();
    }
  }

  /**
   * The database and JDBC major and minor versions are four separate calls, each in its own guard.
   * A caller that builds a major.minor pair from two of them makes two driver calls and opens the
   * guard twice.
   */
  @Override
  public int getDatabaseMajorVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDatabaseMajorVersion();
    }
  }

  @Override
  public int getDatabaseMinorVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getDatabaseMinorVersion();
    }
  }

  @Override
  public int getJDBCMajorVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getJDBCMajorVersion();
    }
  }

  @Override
  public int getJDBCMinorVersion() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getJDBCMinorVersion();
    }
  }

  /**
   * The int is returned unmapped, for callers to compare against the DatabaseMetaData sqlState
   * constants. It can decide how getSQLState values on exceptions from this driver should be read.
   */
  @Override
  public int getSQLStateType() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSQLStateType();
    }
  }

  @Override
  public boolean locatorsUpdateCopy() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.locatorsUpdateCopy();
    }
  }

  @Override
  public boolean supportsStatementPooling() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsStatementPooling();
    }
  }

  /**
   * The enum constant comes back from the driver as it is. No default is substituted here, so
   * whatever the delegate returns is what the caller receives.
   */
  @Override
  public RowIdLifetime getRowIdLifetime() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getRowIdLifetime();
    }
  }

  /**
   * catalog and schemaPattern are forwarded in order and unchanged. This overload, like the
   * no-argument one above, returns the delegate's ResultSet for the caller to close.
   */
  @Override
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getSchemas(catalog, schemaPattern);
    }
  }

  @Override
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.supportsStoredFunctionsUsingCallSyntax();
    }
  }

  @Override
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.autoCommitFailureClosesAllResultSets();
    }
  }

  @Override
  public ResultSet getClientInfoProperties() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getClientInfoProperties();
    }
  }

  /**
   * The function lookups here and in getFunctionColumns follow the same pattern as getProcedures
   * and getProcedureColumns above. Each pattern argument goes through unescaped, so a literal '_'
   * in a name needs the escape from getSearchStringEscape.
   */
  @Override
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getFunctions(catalog, schemaPattern, functionNamePattern);
    }
  }

  @Override
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
    }
  }

  /**
   * All four pattern arguments go through in order. The returned ResultSet, like the others,
   * outlives the guard that was open while it was fetched.
   */
  @Override
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }
  }

  @Override
  public boolean generatedKeyAlwaysReturned() throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.generatedKeyAlwaysReturned();
    }
  }

  /**
   * Asks the delegate, not this wrapper, so the answer reflects only the driver object. This
   * method never returns this itself, and unwrap(DatabaseMetaDataWrapper.class) is decided by the
   * delegate's own implementation. To reach the delegate without any driver call, getImpl at the
   * top hands it out directly.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.unwrap(iface);
    }
  }

  /**
   * isProxyFor near the top checks the delegate's class with isInstance and opens no guard. This
   * call, by contrast, is guarded and leaves the answer to the driver, so the two need not agree
   * for the same class. In particular, isWrapperFor(DatabaseMetaDataWrapper.class) is not answered
   * from this object's own type.
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    try(ResourceGuard guard = ResourceGuard.open()) {
      return delegate.isWrapperFor(iface);
    }
  }
}
