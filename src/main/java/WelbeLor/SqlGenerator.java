package WelbeLor;

import java.util.Properties;

/**
 * Prints statements and expressions as SQL text, under the rules of one SqlSyntax.
 */
public class SqlGenerator {
    private final SqlSyntax syntax;
    private Properties options = new Properties();

    private SqlGenerator(SqlSyntax syntax) {
        this.syntax = syntax;
    }

    public static SqlGenerator create(SqlSyntax syntax) {
        return new SqlGenerator(syntax);
    }

    /** A generator with the engine's own syntax. */
    public static SqlGenerator getDefault() {
        return create(new SqlSyntax());
    }

    public SqlSyntax getSyntax() {
        return syntax;
    }

    public Properties getOptions() {
        return options;
    }

    public SqlGenerator setOptions(Properties options) {
        this.options = options != null ? options : new Properties();
        return this;
    }

    /**
     * Renders CREATE TABLE name (column type [auto-increment clause], ..., PRIMARY KEY (columns)),
     * with the primary key clause only when a column is flagged as one.
     */
    public String generate(CreateTableStatement statement) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(syntax.quoteName(statement.getTableName())).append(" (");
        StringBuilder keys = new StringBuilder();
        String separator = "";
        if (statement.getColumnList() != null) {
            for (ColumnDefinition column : statement.getColumnList().getColumns()) {
                sql.append(separator).append(syntax.quoteName(column.name)).append(' ').append(column.dataType);
                if (!FilterUtils.isEmpty(column.autoIncrement))
                    sql.append(' ').append(column.autoIncrement);
                if (column.primaryKey)
                    keys.append(keys.length() > 0 ? ", " : "").append(syntax.quoteName(column.name));
                separator = ", ";
            }
        }
        if (keys.length() > 0)
            sql.append(separator).append("PRIMARY KEY (").append(keys).append(')');
        return sql.append(')').toString();
    }
}
