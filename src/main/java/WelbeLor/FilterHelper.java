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
        // A board the connection knows wins over a static table of the same name; a null table
        // name returns that lookup's result without reading the static tables.
        Board board = connection == null ? null : connection.getTable(table);
        if (board != null || table == null)
            return board;
        // Static tables are keyed in lower case, so this lookup ignores case until the title check
        // below.
        Hashtable<String, String> attributes = TableSchemas.getTables().get(table.toLowerCase());
        // A view is left out unless views are asked for; without ignoreCase the name must equal
        // the title exactly.
        if (attributes == null || (!includeViews && "VIEW".equals(attributes.get("kind")))
                || (!ignoreCase && !table.equals(attributes.get("title"))))
            return null;
        // The board takes the given catalog but always STATIC_SCHEMA, whatever schema was asked
        // for.
        return Board.withAttributes(new Board(attributes.get("title"), catalog, STATIC_SCHEMA), attributes);
    }

    public static Board findBoard(Connection2 connection, String catalog, String schema, String table,
            boolean ignoreCase, boolean includeViews) {
        return findTable(connection, catalog, schema, table, ignoreCase, includeViews);
    }

    /** A new request for the connection, with the connection's Timeout (seconds) when it sets one. */
    public static HttpRequest createRequest(Connection2 connection) {
        HttpRequest request = new HttpRequest();
        // A missing or non-numeric Timeout gives 0.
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
        // A condition with no right side never resolves.
        if (left.column == null || node == null)
            return false;
        if (node instanceof ListNode) {
            readListValues((ListNode) node, right);
            // True only when every item gave a value; readListValues drops NULLs and non-literals,
            // so (1, NULL, 2) gives two values for three items and false.
            return right.getValues().size() == ((ListNode) node).getItems().length;
        }
        ColumnValue literal = node.getLiteral();
        if (literal == null)
            return false;
        // A NULL literal sets type NULL; every other literal kind is read as STRING text.
        right.setType(literal.getKind() == ValueKind.NULL ? ValueType.NULL : ValueType.STRING);
        right.setValue(literal.asString(null));
        return true;
    }

    /** Makes the holder a LIST of the texts of the list's literal items; other items and NULLs are left out. */
    public static void readListValues(ListNode list, ValueHolder holder) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (FilterNode item : list.getItems()) {
            // Null items are allowed and skipped.
            ColumnValue literal = item == null ? null : item.getLiteral();
            if (literal != null && literal.getKind() != ValueKind.NULL)
                values.add(literal.asString(null));
        }
        holder.setType(ValueType.LIST);
        holder.setValues(values);
    }

    /** The column a reference (a ColumnExpression or a name) names, matched without regard to case; null when absent. */
    public static ColumnMeta findColumn(Object columnRef, java.util.List<ColumnMeta> columns) {
        // A reference of any other kind gives no name and so no column.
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
        // An empty property counts as unset.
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

    private static java.util.Map<String, java.util.List<ColumnMeta>> staticColumns;

    /** The name of a statement type in messages: INSERT, UPDATE, DELETE, ... */
    public static String typeName(StatementType type) {
        return statementName(type);
    }

    public static String operationName(StatementType type) {
        return typeName(type);
    }

    public static String getOperationName(StatementType type) {
        return typeName(type);
    }

    /** The text of the query the statement's rows come from, null when there is none. */
    public static String getSourceQuery(ParsedStatement statement) {
        return statement.getSourceQuery();
    }

    /** The temporary table the statement's rows come from, null when they come from none. */
    public static String getTempTableName(ParsedStatement statement) {
        return getTempTableName(ModelUtils.tableNameOf(getSourceQuery(statement)));
    }

    /** The table's name when it is a temporary table (name ending in #TEMP), else null. */
    public static String getTempTableName(String table) {
        // The suffix is matched without case: "Items#temp" counts as temporary.
        return FilterUtils.endsWith(table, "#TEMP", true) ? table : null;
    }

    /**
     * The columns of a table, all selected: those the caller described to the source, else those
     * of the static table in StaticColumns.txt (none for a table it does not list).
     */
    public static ParentContext getColumns(MetadataSource source, String catalog, String schema, String table) {
        ColumnMeta[] described = source == null ? null : source.getTableColumns(table);
        // An empty described array still wins; only null falls back to the static columns.
        return new ParentContext(described != null ? java.util.Arrays.asList(described) : staticColumns(table));
    }

    public static ParentContext getTableColumns(MetadataSource source, String table) {
        return getColumns(source, null, null, table);
    }

    /** The named column; fails when the table has none of that name. */
    public static ColumnMeta findColumn(String name, ParentContext columns) throws DriverException {
        ColumnMeta column = columns.findColumn(name);
        if (column == null)
            throw ErrorFactory.error("The column '{0}' does not exist.", name);
        return column;
    }

    /** Writes a batch's status rows to the temporary table TempTableStore.RESULT_TABLE, replacing earlier ones. */
    public static void writeRows(ColumnMeta[] columns, TempTableStore store, java.util.Vector<DataRow> rows) {
        // Dropped first so rows of an earlier batch do not remain, and the table is recreated with
        // these columns.
        store.dropTempTable(TempTableStore.RESULT_TABLE);
        store.createTempTable(TempTableStore.RESULT_TABLE, columns);
        for (DataRow row : rows)
            store.insertTempRow(TempTableStore.RESULT_TABLE, row);
    }

    /** The parameters of the procedure the request's connection describes under that name. */
    public static ParameterList getProcedureParameters(RequestContext context, String catalog, String schema, String name) {
        ParameterList parameters = new ParameterList();
        ProcedureInfo[] procedures = ((Connection2) context.getObject("connection")).getProcedures(catalog, schema, name);
        // Only the first matching procedure counts; none gives an empty list.
        if (procedures.length > 0)
            parameters.addAll(java.util.Arrays.asList(procedures[0].getParameters()));
        return parameters;
    }

    /** How values of a GraphQL type are written: numbers as numbers, booleans as JSON, strings and ids as strings. */
    public static int toValueSource(String typeName, int defaultValue) {
        // The trailing "!" that marks a non-null GraphQL type is removed first, so "Int!" gives
        // NUMBER.
        String type = FilterUtils.stripTrailing(FilterUtils.trim(typeName), '!');
        // Whole names are compared without case: "int" matches, "BigInt" does not.
        if (FilterUtils.containsMatch(new String[] {"Int", "Float", "Number", "Integer", "Long", "Double", "Decimal"}, type, true))
            return ValueSource.NUMBER;
        if (FilterUtils.equalsIgnoreCase(type, "Boolean"))
            return ValueSource.RAW;
        if (FilterUtils.containsMatch(new String[] {"String", "ID"}, type, true))
            return ValueSource.STRING;
        // An unknown type, null included, gets the default.
        return defaultValue;
    }

    /** NUMBER for a numeric SQL type, RAW (JSON true or false) for BIT and BOOLEAN, else the default. */
    public static int sqlTypeToValueSource(int sqlType, int defaultValue) {
        switch (sqlType) {
            case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
            case java.sql.Types.BIGINT: case java.sql.Types.FLOAT: case java.sql.Types.REAL:
            case java.sql.Types.DOUBLE: case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL:
                return ValueSource.NUMBER;
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
                return ValueSource.RAW;
            default:
                return defaultValue;
        }
    }

    /**
     * The columns of a static table from StaticColumns.txt: one line per column, "Table.Column TYPE"
     * (a java.sql.JDBCType name) followed by key=value properties; # starts a comment.
     */
    private static synchronized java.util.List<ColumnMeta> staticColumns(String table) {
        // Loaded once on first use and cached; synchronized so only one thread loads it.
        if (staticColumns == null) {
            // Keyed without case, so lookups by table name ignore case.
            java.util.Map<String, java.util.List<ColumnMeta>> columns = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                    FilterHelper.class.getResourceAsStream("StaticColumns.txt"), java.nio.charset.StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Empty pieces are dropped, so several spaces between fields act as one.
                    String[] parts = FilterUtils.split(line.trim(), true, " ", true);
                    // Blank lines and lines with a single field are skipped along with comments.
                    if (parts.length < 2 || parts[0].startsWith("#"))
                        continue;
                    String[] name = FilterUtils.split(parts[0], ".");
                    // The first field must hold a dot, as in "Table.Column"; text after a second
                    // dot is ignored.
                    ColumnMeta column = new ColumnMeta(name[1]);
                    column.setTableName(name[0]);
                    column.setSchema(STATIC_SCHEMA);
                    // The type must be a JDBCType constant name with exact case, such as VARCHAR;
                    // anything else throws IllegalArgumentException.
                    column.setDataType(java.sql.JDBCType.valueOf(parts[1]).getVendorTypeNumber());
                    for (int i = 2; i < parts.length; i++)
                        column.setProperty(FilterUtils.cutAt(parts[i], "="), parts[i].substring(parts[i].indexOf('=') + 1));
                    columns.computeIfAbsent(name[0], k -> new java.util.ArrayList<>()).add(column);
                }
            } catch (java.io.IOException e) {
                // staticColumns stays null here, so the next call reads the file again.
                throw new InternalStateException(e);
            }
            // Assigned only after the whole file is read, so a failed read leaves no partial map.
            staticColumns = columns;
        }
        // A table the file does not list gets an immutable empty list.
        return staticColumns.getOrDefault(table, java.util.List.of());
    }
}
