package WelbeLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns of one table, in order, each marked as selected (returned by a statement) or not;
 * names are matched without regard to case.
 */
public class ParentContext {
    private final List<ColumnMeta> columns = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();

    public ParentContext(ColumnMeta... columns) {
        this(Arrays.asList(columns));
    }

    /**
     * Copies the columns into this object's own list, so later changes to the argument list do not
     * show here. Every column starts selected, and nothing in this class clears the flag.
     */
    public ParentContext(List<ColumnMeta> columns) {
        for (ColumnMeta column : columns) {
            this.columns.add(column);
            selected.add(Boolean.TRUE);
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnMeta getColumn(int index) {
        return columns.get(index);
    }

    /** The column of that name, null when there is none. */
    public ColumnMeta getColumn(String name) {
        int index = indexOf(name, null);
        return index < 0 ? null : columns.get(index);
    }

    public ColumnMeta findColumn(String name) {
        return getColumn(name);
    }

    public String getColumnName(int index) {
        return columns.get(index).getName();
    }

    public String getAttribute(int index, String name) {
        return columns.get(index).getProperty(name);
    }

    /**
     * A new array on each call; replacing its entries does not change this context.
     */
    public ColumnMeta[] getColumns() {
        return columns.toArray(new ColumnMeta[0]);
    }

    /** The index of the named column, -1 when there is none; a table name, if given, must match too. */
    public int indexOf(String name, String tableName) {
        // The first match wins when names repeat. A null name matches nothing. When a table name
        // is given, a column whose table name is null does not match.
        for (int i = 0; i < columns.size(); i++) {
            ColumnMeta column = columns.get(i);
            if (column.getName().equalsIgnoreCase(name)
                    && (tableName == null || tableName.equalsIgnoreCase(column.getTableName())))
                return i;
        }
        return -1;
    }

    public boolean isSelected(int index) {
        return selected.get(index);
    }

    /**
     * Only the column is replaced; its selected flag stays as it was.
     */
    public void setColumn(int index, ColumnMeta column) {
        columns.set(index, column);
    }
}
