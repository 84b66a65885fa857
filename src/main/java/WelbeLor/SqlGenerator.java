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
}
