package WelbeLor;

import java.util.Map;

/**
 * A column of a table: its name, the table it belongs to, its SQL type, whether it is
 * read-only or a request column (a value the request itself takes, such as an id), and its
 * properties ("other:MondayId", "other:insertMutation", ...).
 */
public class ColumnMeta extends SchemaItem {
    private final String name;
    private String tableName;
    private String catalog;
    private String schema;
    /**
     * VARCHAR until setDataType is called.
     */
    private int dataType = java.sql.Types.VARCHAR;
    /**
     * -1 until setSize is called.
     */
    private int size = -1;
    private boolean readOnly;
    private boolean requestColumn;

    /** The label is not kept: a column is known by its name. */
    public ColumnMeta(String name, String label) {
        this(name);
    }

    public ColumnMeta(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /** The java.sql.Types code. */
    public int getDataType() {
        return dataType;
    }

    public int getSqlType() {
        return getDataType();
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** The declared size, -1 when unknown. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isRequestColumn() {
        return requestColumn;
    }

    public void setRequestColumn(boolean requestColumn) {
        this.requestColumn = requestColumn;
    }

    /** A copy of the column with the given properties set over its own. */
    public static ColumnMeta withAttributes(ColumnMeta column, Map<String, String> attributes) {
        // Every field is copied by hand, so a new field must be added here or copies will lose it.
        ColumnMeta copy = new ColumnMeta(column.name);
        copy.tableName = column.tableName;
        // Catalog has no setter; copying here keeps it.
        copy.catalog = column.catalog;
        copy.schema = column.schema;
        copy.dataType = column.dataType;
        copy.size = column.size;
        copy.readOnly = column.readOnly;
        copy.requestColumn = column.requestColumn;
        copy.copyProperties(column, attributes);
        return copy;
    }

    @Override
    public String toString() {
        // Prints as the name alone, without the table.
        return name;
    }
}
