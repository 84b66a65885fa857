package WelbeLor;

import java.util.Hashtable;

/**
 * Static helpers of the monday.com plug-ins: table lookup, requests, settings and filter values.
 */
public class FilterHelper {

    /** The schema of the static monday.com tables. */
    public static final String STATIC_SCHEMA = "Information";

    /**
     * The table of that name: a board table the caller described to the connection, else a static
     * table of TableSchemas (schema "Information"); null when there is none.
     */
    public static Board findTable(Connection2 connection, String catalog, String schema, String table,
            boolean ignoreCase, boolean includeViews) {
        Board board = connection == null ? null : connection.getTable(table);
        if (board != null || table == null)
            return board;
        Hashtable<String, String> attributes = TableSchemas.getTables().get(table.toLowerCase());
        if (attributes == null || (!includeViews && "VIEW".equals(attributes.get("kind")))
                || (!ignoreCase && !table.equals(attributes.get("title"))))
            return null;
        return Board.withAttributes(new Board(attributes.get("title"), catalog, STATIC_SCHEMA), attributes);
    }

    public static Board findBoard(Connection2 connection, String catalog, String schema, String table,
            boolean ignoreCase, boolean includeViews) {
        return findTable(connection, catalog, schema, table, ignoreCase, includeViews);
    }

    /** A new request for the connection, with the connection's Timeout (seconds) when it sets one. */
    public static HttpRequest createRequest(Connection2 connection) {
        HttpRequest request = new HttpRequest();
        request.setTimeout(FilterUtils.toInt(connection.getProperty("Timeout"), 0));
        return request;
    }

    /** A property that holds a secret, such as a token. */
    public static String getSecretProperty(Connection2 connection, String name) {
        return connection.getProperty(name);
    }

    public static Object getSetting(ConnectionSettings settings, String name) {
        return settings.get(name);
    }

    /** Stores a setting; a null value removes it. */
    public static void putSetting(ConnectionSettings settings, String name, String value) {
        settings.put(name, value);
    }

    /**
     * Resolves a condition's sides: the left to the column it names among the columns, the right to
     * its literal (STRING), NULL, or the literals of its list (LIST). False when the left names no
     * column or the right is another kind of node or holds an item that is not a literal. Values
     * are read the same way for every operator; the context is not needed for it.
     */
    public static boolean resolveValues(Condition condition, ValueHolder left, ValueHolder right,
            java.util.List<ColumnMeta> columns, Operator operator, Object context) {
        left.column = findColumn(condition.getColumnReference(), columns);
        FilterNode node = condition.getRight();
        if (left.column == null || node == null)
            return false;
        if (node instanceof ListNode) {
            readListValues((ListNode) node, right);
            return right.getValues().size() == ((ListNode) node).getItems().length;
        }
        ColumnValue literal = node.getLiteral();
        if (literal == null)
            return false;
        right.setType(literal.getKind() == ValueKind.NULL ? ValueType.NULL : ValueType.STRING);
        right.setValue(literal.asString(null));
        return true;
    }

    /** Makes the holder a LIST of the texts of the list's literal items; other items and NULLs are left out. */
    public static void readListValues(ListNode list, ValueHolder holder) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (FilterNode item : list.getItems()) {
            ColumnValue literal = item == null ? null : item.getLiteral();
            if (literal != null && literal.getKind() != ValueKind.NULL)
                values.add(literal.asString(null));
        }
        holder.setType(ValueType.LIST);
        holder.setValues(values);
    }

    /** The column a reference (a ColumnExpression or a name) names, matched without regard to case; null when absent. */
    public static ColumnMeta findColumn(Object columnRef, java.util.List<ColumnMeta> columns) {
        String name = columnRef instanceof ColumnExpression ? ((ColumnExpression) columnRef).getName()
                : columnRef instanceof String ? (String) columnRef : null;
        if (name != null)
            for (ColumnMeta column : columns)
                if (name.equalsIgnoreCase(column.getName()))
                    return column;
        return null;
    }

    /** True for a connection that fixes its clock for tests with the property __test_datetime_now. */
    public static boolean isTestConnection(BaseConnection connection) {
        return connection != null && !FilterUtils.isNullOrEmpty(connection.getProperty("__test_datetime_now"));
    }

    /** The name of a statement type in messages, such as "SELECT". */
    public static String statementName(StatementType type) {
        return type.name();
    }

    /** The kind of value a condition side holds. */
    public enum ValueType {
        NULL, STRING, LIST
    }
}
