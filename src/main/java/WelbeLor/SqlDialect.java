package WelbeLor;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * The SQL rules and JDBC driver of one database: how values and types are bound, how identifiers are
 * quoted, and how the statements the engine needs are written for it.
 */
public abstract class SqlDialect {
   /**
    * Shared by every dialect that does not override getTypeMapper.
    */
   private static final SqlSyntax defaultSyntax = new SqlSyntax();
   /**
    * Belongs to this instance and is returned as the same object, so changes made to it reach
    * every later CREATE TABLE render.
    */
   private final Properties generatorOptions = new Properties();

   /**
    * The syntax the SQL generator renders this dialect's statements with.
    */
   public SqlSyntax getTypeMapper() {
      return defaultSyntax;
   }

   /**
    * Adapts a value before it is bound as the given java.sql.Types code; by default it is bound as it is.
    */
   public Object convertValue(Object value, int type) throws SQLException {
      return value;
   }

   /**
    * Maps a java.sql.Types code to the one the database takes; by default the code itself.
    */
   public int mapSqlType(int type) {
      return type;
   }

   /**
    * The JDBC driver class that connect loads.
    */
   public abstract String getDriverClassName();

   public abstract boolean supportsLimit();

   public abstract boolean supportsForUpdate();

   public abstract boolean supportsOuterJoin();

   public abstract boolean supportsIdentityColumns();

   /**
    * A fresh dialect of the same kind.
    */
   public abstract SqlDialect createDialect();

   /**
    * The lowest database version the dialect targets.
    */
   public abstract String getDatabaseVersion() throws Exception;

   /**
    * Renders the CREATE TABLE statement with this dialect's syntax.
    */
   public String buildCreateTableSql(CreateTableStatement schema) throws Exception {
      // Goes through getTypeMapper, so a subclass's syntax applies here too.
      SqlGenerator builder = SqlGenerator.create(this.getTypeMapper());
      builder.setOptions(this.getGeneratorOptions());
      return builder.generate(schema.getStatement());
   }

   /**
    * Loads the driver class through the given class loader and opens a connection with it.
    */
   public Connection connect(String url, ClassLoader cl, Properties props) throws SQLException {
      Driver driver;
      try {
         // Loading through cl lets a driver outside this class's own loader be found. Passing true
         // runs the driver class's static initializer before the instance is made.
         driver = (Driver)Class.forName(this.getDriverClassName(), true, cl).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | ClassCastException e) {
         // A missing class, a failing constructor, or a class that is not a Driver all become the
         // same SQLException with SQLState 08001.
         throw new SQLException("Cannot load the JDBC driver " + this.getDriverClassName(), "08001", e);
      }

      // The connection comes from this driver instance directly, not from DriverManager.
      Connection connection = driver.connect(url, props);
      // A driver returns null for a URL it does not accept.
      if (connection == null) {
         throw new SQLException("The driver " + this.getDriverClassName() + " does not accept the URL " + url, "08001");
      }

      return connection;
   }

   /**
    * The options the SQL generator is given for this dialect.
    */
   public Properties getGeneratorOptions() {
      return generatorOptions;
   }

   /**
    * The text that gives a sequence's next value, with %s for the sequence name.
    */
   public String getSequenceNextValFormat() {
      // For the name seq1 this gives NEXT VALUE FOR seq1. The name is inserted as given, not
      // quoted.
      return "NEXT VALUE FOR %s";
   }

   public String formatSequenceNextVal(String name) {
      return String.format(this.getSequenceNextValFormat(), name);
   }

   /**
    * Quotes a name with the syntax's quote characters, doubling any closing quote inside it. The
    * case is kept, so the name must match the stored one exactly.
    */
   public String quoteIdentifier(String name) {
      SqlSyntax syntax = this.getTypeMapper();
      String end = syntax.getQuoteEnd();
      // With [ and ], a]b becomes [a]]b]. Unlike SqlSyntax.quoteName, this always quotes, even
      // plain names.
      return syntax.getQuoteStart() + name.replace(end, end + end) + end;
   }

   /**
    * Builds a MERGE of the data table into the target table on the key fields.
    */
   public String buildMergeStatement(String targetTableName, String dataTableName, List<String> fieldNames, int[] keyFieldIndices) throws Exception {
      // Dialects that do not override this method always throw here.
      throw ErrorFactory.error("MERGE is not supported by {0}", this.getClass().getSimpleName());
   }
}
