/*
 * Turns the engine's statement model into SQL text. It prints CREATE TABLE from a column list, and
 * SELECT or UNION statements by walking tables, joins and filter nodes recursively. Every
 * identifier is quoted through the one SqlSyntax given at creation. generate, formatTable,
 * formatSource and formatNode call one another, so a subquery in FROM or a parenthesized table is
 * printed by the same rules as the outer statement. A node or statement kind the printer does not
 * know ends in an InternalStateException, and the text built so far is dropped.
 */
package WelbeLor;

import java.util.Properties;

/**
 * Prints statements and expressions as SQL text, under the rules of one SqlSyntax.
 */
public class SqlGenerator {
    private final SqlSyntax syntax;
    /**
     * Never null, because setOptions replaces a null argument with an empty Properties.
     */
    private Properties options = new Properties();

    /**
     * Private, so create and getDefault are the only ways to obtain a generator.
     */
    private SqlGenerator(SqlSyntax syntax) {
        this.syntax = syntax;
    }

    public static SqlGenerator create(SqlSyntax syntax) {
        return new SqlGenerator(syntax);
    }

    /** A generator with the engine's own syntax. */
    public static SqlGenerator getDefault() {
        // Each call builds a new SqlSyntax, so names that are not plain identifiers get brackets,
        // e.g. "my col" becomes [my col].
        return create(new SqlSyntax());
    }

    public Properties getOptions() {
        return options;
    }

    public SqlGenerator setOptions(Properties options) {
        // The caller's object itself is kept, not copied, so later changes to it show through
        // getOptions; returning this allows chained calls.
        this.options = options != null ? options : new Properties();
        return this;
    }

    /**
     * Renders CREATE TABLE name (column type [auto-increment clause], ..., PRIMARY KEY (columns)),
     * with the primary key clause only when a column is flagged as one.
     */
    public String generate(CreateTableStatement statement) {
        // With columns id INT flagged as key and name VARCHAR(20), the result is CREATE TABLE t
        // (id INT, name VARCHAR(20), PRIMARY KEY (id)); with no column list it is CREATE TABLE t
        // ().
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(syntax.quoteName(statement.getTableName())).append(" (");
        StringBuilder keys = new StringBuilder();
        String separator = "";
        if (statement.getColumnList() != null) {
            for (ColumnDefinition column : statement.getColumnList().getColumns()) {
                // The column name is quoted, but dataType is written exactly as stored.
                sql.append(separator).append(syntax.quoteName(column.name)).append(' ').append(column.dataType);
                if (!FilterUtils.isEmpty(column.autoIncrement))
                    sql.append(' ').append(column.autoIncrement);
                // Key columns are gathered apart so that the key clause follows every column,
                // listing the keys in column order wherever they stand.
                if (column.primaryKey)
                    keys.append(keys.length() > 0 ? ", " : "").append(syntax.quoteName(column.name));
                separator = ", ";
            }
        }
        // After at least one column the separator is ", ", which puts the comma before PRIMARY
        // KEY.
        if (keys.length() > 0)
            sql.append(separator).append("PRIMARY KEY (").append(keys).append(')');
        return sql.append(')').toString();
    }

    /** The SQL text of the nodes, separated by ", ". */
    public String formatList(ExprList<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object node : list) {
            if (sb.length() > 0)
                sb.append(", ");
            // Each element is cast to FilterNode, so a list holding anything else fails with
            // ClassCastException.
            sb.append(formatNode((FilterNode) node));
        }
        return sb.toString();
    }

    /** The SQL text of a SELECT or a UNION. */
    public String generate(SqlStatement statement) {
        if (statement instanceof UnionStatement) {
            UnionStatement union = (UnionStatement) statement;
            // Both sides are printed recursively with no parentheses added, e.g. A UNION ALL B.
            return generate(union.getLeft()) + (union.isAll() ? " UNION ALL " : " UNION ") + generate(union.getRight());
        }
        if (!(statement instanceof SelectStatement))
            throw new InternalStateException("Cannot print a " + statement.getClass().getSimpleName());
        SelectStatement select = (SelectStatement) statement;
        StringBuilder sb = new StringBuilder("SELECT ").append(formatList(select.getColumns()));
        // FROM is written only when the list has a table; further tables follow with commas, as in
        // SELECT a FROM t1, t2.
        for (int i = 0; i < select.getFromTables().size(); i++)
            sb.append(i == 0 ? " FROM " : ", ").append(formatTable(select.getFromTables().get(i)));
        if (select.getWhere() != null)
            sb.append(" WHERE ").append(formatNode(select.getWhere()));
        if (select.getHaving() != null)
            sb.append(" HAVING ").append(formatNode(select.getHaving()));
        return sb.toString();
    }

    /** A FROM table, then each join of the chain that follows it. */
    private String formatTable(TableReference table) {
        StringBuilder sb = new StringBuilder(formatSource(table));
        // Each join's table carries the next join, so t1 JOIN t2 LEFT JOIN t3 is stored as t1 to
        // t2 to t3; the loop stops at the first table without a join.
        for (Join join = table.getJoin(); join != null; join = join.getTable().getJoin()) {
            // INNER prints as a bare JOIN; any other type prints its string form before JOIN.
            sb.append(join.getType() == Join.Type.INNER ? " JOIN " : " " + join.getType() + " JOIN ");
            sb.append(formatSource(join.getTable()));
            // ON and USING are each appended when set, independently of each other.
            if (join.getCondition() != null)
                sb.append(" ON ").append(formatNode(join.getCondition()));
            if (join.getUsing() != null) {
                StringBuilder using = new StringBuilder();
                for (String column : join.getUsing())
                    using.append(using.length() > 0 ? ", " : "").append(syntax.quoteName(column));
                sb.append(" USING (").append(using).append(')');
            }
        }
        return sb.toString();
    }

    /** A table without its joins: a derived or parenthesized table, or a name; then its alias. */
    private String formatSource(TableReference table) {
        String source;
        // A query takes precedence over an inner table, and an inner table over a plain name.
        if (table.getQuery() != null)
            source = "(" + generate(table.getQuery()) + ")";
        else if (table.getInnerTable() != null)
            source = "(" + formatTable(table.getInnerTable()) + ")";
        else
            source = formatName(table);
        // The alias follows the source after a space, without AS.
        return table.getAlias() == null ? source : source + " " + syntax.quoteName(table.getAlias());
    }

    /** The catalog, schema and name of a table that are set, joined by dots. */
    private String formatName(TableReference table) {
        StringBuilder sb = new StringBuilder();
        // Null parts are skipped: catalog null, schema dbo and name "Order Items" give dbo.[Order
        // Items]; all three null give an empty string.
        for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() })
            if (part != null)
                sb.append(sb.length() > 0 ? "." : "").append(syntax.quoteName(part));
        return sb.toString();
    }

    private String formatNode(FilterNode node) {
        if (node instanceof ColumnExpression) {
            ColumnExpression column = (ColumnExpression) node;
            String name = syntax.quoteName(column.getName());
            // The column is qualified by its table's catalog, schema and name through formatName,
            // never by the table's alias.
            return column.getTable() == null ? name : formatName(column.getTable()) + "." + name;
        }
        // Checked before the Expression branch because SelectColumn is itself an Expression.
        if (node instanceof SelectColumn) {
            SelectColumn column = (SelectColumn) node;
            String text = formatNode(column.getExpression());
            return column.getAlias() == null ? text : text + " AS " + syntax.quoteName(column.getAlias());
        }
        if (node instanceof Condition) {
            Condition condition = (Condition) node;
            String right = condition.getRight() == null ? "" : " " + formatNode(condition.getRight());
            String op = formatOperator(condition.getOperator());
            // With no left side the result is "op right", with no right side "left op"; left a,
            // EQUAL and right 1 give a = 1. Nested conditions get no parentheses.
            return condition.getLeft() == null ? op + right : formatNode(condition.getLeft()) + " " + op + right;
        }
        if (node instanceof Expression && ((Expression) node).getEvaluable() instanceof FilterNode)
            return formatNode((FilterNode) ((Expression) node).getEvaluable());
        if (node instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) node;
            // A call without a name prints only its parameters, separated by commas.
            if (call.getName() == null)
                return formatList(call.getParameters());
            // The schema is quoted but the function name is written as stored.
            String name = call.getSchema() == null ? call.getName() : syntax.quoteName(call.getSchema()) + "." + call.getName();
            return name + "(" + formatList(call.getParameters()) + ")";
        }
        if (node instanceof FunctionNode)
            return formatLiteral((FunctionNode) node);
        throw new InternalStateException("Cannot print a " + (node == null ? "null node" : node.getClass().getSimpleName()));
    }

    private static String formatOperator(Operator operator) {
        switch (operator) {
            case EQUAL: return "=";
            case NOT_EQUAL: return "<>";
            case NOT_IN: return "NOT IN";
            case IS_NOT: return "IS NOT";
            case BIGGER: return ">";
            case BIGGER_EQUAL: return ">=";
            case SMALLER: return "<";
            case SMALLER_EQUAL: return "<=";
            // Any other constant prints its name unchanged.
            default: return operator.name();
        }
    }

    /** A constant as written, else NULL, a number, a quoted text or a typed date/time literal. */
    private static String formatLiteral(FunctionNode node) {
        Object value = node.getValue();
        // Stored text wins over the value, even a non-null one.
        if (node.getText() != null)
            return node.getText();
        if (value == null)
            return "NULL";
        if (value instanceof Number || value instanceof Boolean)
            return value.toString();
        if (value instanceof DateTime) {
            DateTime time = (DateTime) value;
            // The fraction pattern is added only when the fraction is nonzero; a DATE never shows
            // it.
            String fraction = time.getFraction() != 0 ? ".SSSSSSS" : "";
            if (node.getSqlType() == java.sql.Types.DATE)
                return "DATE '" + time.formatLocal("yyyy-MM-dd", true) + "'";
            if (node.getSqlType() == java.sql.Types.TIME)
                return "TIME '" + time.formatLocal("HH:mm:ss" + fraction, true) + "'";
            return "TIMESTAMP '" + time.formatLocal("yyyy-MM-dd HH:mm:ss" + fraction, true) + "'";
        }
        // Any other value is its toString in single quotes with embedded quotes doubled, so
        // O'Brien becomes 'O''Brien'.
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
