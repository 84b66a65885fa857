/*
 * Adapts the shared SqlDialect behaviour to embedded Apache Derby. BOOLEAN is mapped to INTEGER
 * both as a declared type and as a bound value, while limit, FOR UPDATE and outer joins are
 * reported unsupported and identity columns supported. buildCreateTableSql checks and rewrites
 * column definitions in place before the SQL generator renders the statement, and
 * buildMergeStatement assembles its MERGE text by hand. Each connect call first registers one
 * process-wide shutdown hook, then defers to the base class.
 */
package WelbeLor;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DerbyDialect extends SqlDialect {
   /**
    * One mapper instance is shared by every DerbyDialect and returned by getTypeMapper.
    */
   private static final SqlSyntax typeMapper = new DerbySqlSyntax();
   /**
    * Set true in the constructor and not changed elsewhere in this class, so connect tries to
    * register the hook on every call.
    */
   private boolean shutdownHookEnabled;

   public DerbyDialect() {
      this.shutdownHookEnabled = true;
   }

   @Override
   public SqlSyntax getTypeMapper() {
      return typeMapper;
   }

   @Override
   public Object convertValue(Object value, int type) throws SQLException {
      // BOOLEAN values are passed as 1/0
      if (type == Types.BOOLEAN && value instanceof Boolean) {
         value = (Boolean)value ? 1 : 0;
      }

      return value;
   }

   @Override
   public int mapSqlType(int type) {
      // Matches convertValue: a column declared BOOLEAN is bound as INTEGER, and every other type
      // passes through unchanged.
      switch(type) {
      case Types.BOOLEAN:
         return Types.INTEGER;
      default:
         return type;
      }
   }

   public String getTimestampTypeName() {
      return "timestamp";
   }

   @Override
   public String getDriverClassName() {
      return "org.apache.derby.jdbc.EmbeddedDriver";
   }

   @Override
   public boolean supportsLimit() {
      return false;
   }

   @Override
   public boolean supportsForUpdate() {
      return false;
   }

   @Override
   public boolean supportsOuterJoin() {
      return false;
   }

   @Override
   public boolean supportsIdentityColumns() {
      return true;
   }

   /**
    * Returns a new instance rather than this, so the copy starts with its own shutdown flag set to
    * true.
    */
   @Override
   public SqlDialect createDialect() {
      return new DerbyDialect();
   }

   @Override
   public String buildCreateTableSql(CreateTableStatement schema) throws Exception {
      // With no column list the checks are skipped and the statement is generated as given. The
      // loop below runs once, because the break at its end leaves the outer while after the
      // columns are scanned.
      if (schema.getColumnList() != null) {
         ColumnDefinition identityColumn = null;
         int identityColumnCount = 0;
         Iterator iterator = schema.getColumnList().getColumns().iterator();

         while(true) {
            while(iterator.hasNext()) {
               ColumnDefinition column = (ColumnDefinition)iterator.next();
               // an auto-increment column must be an integer primary key column
               if (column.autoIncrement != null && column.autoIncrement.length() > 0) {
                  if (!column.primaryKey) {
                     throw ErrorFactory.create(406);
                  } else if (identityColumn != null) {
                     throw ErrorFactory.create(407);
                  } else {
                     String sqlType = column.dataType;
                     if (!sqlType.equalsIgnoreCase("SMALLINT") && !sqlType.equalsIgnoreCase("INTEGER") && !sqlType.equalsIgnoreCase("BIGINT")) {
                        throw ErrorFactory.create(408);
                     }

                     identityColumn = column;
                  }
               } else if (column.dataType.equalsIgnoreCase("DATETIME")) {
                  column.dataType = this.getTimestampTypeName();
               } else if (column.dataType.equalsIgnoreCase("TEXT")) {
                  column.dataType = "CLOB";
               }

               // Counts every primary-key column, identity or not, so error 409 below fires only
               // when an identity column shares the table with another primary-key column.
               if (column.primaryKey) {
                  ++identityColumnCount;
               }
            }

            if (identityColumn != null) {
               if (identityColumnCount > 1) {
                  throw ErrorFactory.create(409);
               }

               // Example: id INTEGER primary key with auto-increment text, plus name TEXT, becomes
               // id with its primary-key flag cleared and this identity clause, plus name as CLOB.
               identityColumn.primaryKey = false;
               identityColumn.autoIncrement = "GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)";
            }
            break;
         }
      }

      SqlGenerator builder = SqlGenerator.create(this.getTypeMapper());
      builder.setOptions(this.getGeneratorOptions());
      return builder.generate(schema.getStatement());
   }

   @Override
   public Connection connect(String url, ClassLoader cl, Properties props) throws SQLException {
      if (this.shutdownHookEnabled) {
         this.registerShutdownHook();
      }

      return super.connect(url, cl, props);
   }

   /**
    * Runtime.addShutdownHook throws IllegalArgumentException when the same hook object is already
    * registered, so repeated connects add it only once.
    */
   private void registerShutdownHook() {
      try {
         Runtime.getRuntime().addShutdownHook(DerbyShutdownHook.INSTANCE);
      } catch (IllegalArgumentException e) {
         // hook is already registered
      }

   }

   @Override
   public String formatSequenceNextVal(String name) {
      // Null or empty names skip normalization and are formatted as given.
      if (!FilterUtils.isNullOrEmpty(name)) {
         name = FilterUtils.normalizeName(name);
      }

      return String.format(this.getSequenceNextValFormat(), name);
   }

   @Override
   public String buildMergeStatement(String targetTableName, String dataTableName, List<String> fieldNames, int[] keyFieldIndices) throws Exception {
      // Every field goes into the insert column and value lists. Fields whose index appears in
      // keyFieldIndices form the ON condition, and all others form the update list.
      StringBuilder keyConditions = new StringBuilder();
      StringBuilder updateAssignments = new StringBuilder();
      StringBuilder insertColumns = new StringBuilder();
      StringBuilder insertValues = new StringBuilder();

      for(int i = 0; i < fieldNames.size(); ++i) {
         String fieldName = fieldNames.get(i);
         if (insertColumns.length() > 0) {
            insertColumns.append(",");
         }

         insertColumns.append(this.quoteIdentifier(fieldName));
         boolean bKey = false;

         for(int k = 0; k < keyFieldIndices.length; ++k) {
            if (keyFieldIndices[k] == i) {
               bKey = true;
               if (keyConditions.length() > 0) {
                  keyConditions.append(" AND ");
               }

               keyConditions.append("A.").append(this.quoteIdentifier(fieldName)).append("=B.").append(this.quoteIdentifier(fieldName));
            }
         }

         if (!bKey) {
            if (updateAssignments.length() > 0) {
               updateAssignments.append(",");
            }

            updateAssignments.append("A.").append(this.quoteIdentifier(fieldName)).append("=B.").append(this.quoteIdentifier(fieldName));
         }

         if (insertValues.length() > 0) {
            insertValues.append(",");
         }

         insertValues.append("B.").append(this.quoteIdentifier(fieldName));
      }

      // Example, with q() for quoteIdentifier: fields [id, name] and key indices {0} give MERGE
      // INTO T AS A USING D AS B ON (A.q(id)=B.q(id)) WHEN MATCHED THEN UPDATE SET
      // A.q(name)=B.q(name) WHEN NOT MATCHED THEN INSERT (q(id),q(name)) VALUES
      // (B.q(id),B.q(name)). When every field is a key the WHEN MATCHED clause is left out; the
      // table names are inserted unquoted.
      return "MERGE INTO " + targetTableName + " AS A USING " + dataTableName + " AS B ON (" + keyConditions.toString() + ")" + (updateAssignments.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + updateAssignments.toString() : "") + " WHEN NOT MATCHED THEN INSERT (" + insertColumns.toString() + ") VALUES (" + insertValues.toString() + ")";
   }

   @Override
   public String getDatabaseVersion() throws Exception {
      // A fixed string; no connection is consulted.
      return "10.11";
   }
}
