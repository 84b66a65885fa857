package WelbeLor;

/**
 * The settings of one session that its parameter binders read: the column sizes of its dialect.
 */
public class SessionConfig {
    /**
     * Fixed at construction; a session's sizes are never swapped afterwards.
     */
    private final ColumnSizes columnSizes;

    public SessionConfig(ColumnSizes columnSizes) {
        this.columnSizes = columnSizes;
    }

    public ColumnSizes getColumnSizes() {
        return columnSizes;
    }
}
