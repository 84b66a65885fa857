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
}
