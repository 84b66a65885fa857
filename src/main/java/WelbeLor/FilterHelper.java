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
}
