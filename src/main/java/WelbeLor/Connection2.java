package WelbeLor;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A connection's state as the plug-ins see it: the connection properties (keys matched without
 * regard to case), the settings shared by its work, its log, and the board tables the caller
 * describes to it.
 */
public class Connection2 implements MetadataSource {
    /**
     * Keys are matched without regard to case, so "verbosity" and "Verbosity" name one property
     * and the later put wins.
     */
    private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final ConnectionSettings sharedSettings = new ConnectionSettings();
    private final Logger logger;
    private final Map<String, Board> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, ColumnMeta[]> tableColumns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Connection2(Properties props) {
        // A null Properties gives a connection with no properties set.
        if (props != null)
            for (String name : props.stringPropertyNames())
                properties.put(name, props.getProperty(name));
        // Verbosity is 3 when the property is not set.
        logger = new Logger(FilterUtils.toInt(properties.get("Verbosity"), 3));
    }

    /** The property's value, null when it is not set. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getProperty(name);
        // An unset or empty value gives the default. Any text other than "true", in any case,
        // gives false.
        return FilterUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public ConnectionSettings getSharedSettings() {
        return sharedSettings;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getCatalog() {
        return getProperty("Catalog");
    }

    public String getSchema() {
        return getProperty("Schema");
    }

    /** Describes a board table and its columns to this connection. */
    public void addTable(Board table, ColumnMeta... columns) {
        // Keyed by name without regard to case. Describing a table of the same name again replaces
        // both the table and its columns.
        tables.put(table.getName(), table);
        tableColumns.put(table.getName(), columns);
    }

    /** A table the caller described, null when there is none of that name. */
    public Board getTable(String name) {
        // The null check is needed because the case-insensitive TreeMap cannot compare a null key.
        return name == null ? null : tables.get(name);
    }

    public ColumnMeta[] getTableColumns(String name) {
        return name == null ? null : tableColumns.get(name);
    }

    private final TempTableStore tempStore = new TempTableStore();
    private final java.util.List<ProcedureInfo> procedures = new java.util.ArrayList<>();

    /** The connection's temporary tables. */
    public TempTableStore getTempStore() {
        return tempStore;
    }

    public TempTableStore getTempTableStore() {
        return getTempStore();
    }

    /** The engine's data session over the temporary tables. */
    public DbSession getSession() {
        // Each call makes a new session, and every session works on the same temporary-table
        // store.
        return new DbSession(tempStore);
    }

    public ValueConverter getConverter() {
        // Each call makes a new converter.
        return new ValueConverter();
    }

    /** monday.com applies each mutation when it is sent, so there is no open work to commit. */
    public void commit() {
    }

    /** Describes a stored procedure to this connection. */
    public void addProcedure(ProcedureInfo procedure) {
        procedures.add(procedure);
    }

    /** The described procedures of that name; an empty catalog or schema, asked or described, matches any. */
    public ProcedureInfo[] getProcedures(String catalog, String schema, String name) {
        // The result keeps the order the procedures were added in and may hold several of the same
        // name.
        java.util.List<ProcedureInfo> found = new java.util.ArrayList<>();
        for (ProcedureInfo procedure : procedures)
            if (FilterUtils.equalsIgnoreCase(procedure.getName(), name) && matches(catalog, procedure.getCatalog())
                    && matches(schema, procedure.getSchema()))
                found.add(procedure);
        return found.toArray(new ProcedureInfo[0]);
    }

    private static boolean matches(String asked, String described) {
        // Example: asked "dbo" and described "DBO" match; asked "dbo" and described null match;
        // asked "dbo" and described "sales" do not.
        return FilterUtils.isEmpty(asked) || FilterUtils.isEmpty(described) || asked.equalsIgnoreCase(described);
    }
}
