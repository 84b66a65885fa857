package WelbeLor;

/**
 * Binds values to the parameters of one column: its SQL type, length and precision, and the value
 * conversion a subclass supplies.
 */
public abstract class BaseBinder {
    private final SessionConfig config;
    private final ColumnMeta column;
    private final BinderOptions options;

    /**
     * The config must supply column sizes before resolveLength or resolvePrecision is called with
     * resolved true.
     */
    public BaseBinder(SessionConfig config, ColumnMeta column, BinderOptions options) {
        this.config = config;
        this.column = column;
        this.options = options;
    }

    /**
     * Converts the incoming value into the holder and returns the bound value.
     */
    protected abstract ResultValue convert(ParameterHolder holder, ResultValue value) throws Exception;

    /**
     * The column's java.sql.Types code.
     */
    public int getColumnType() {
        return column.getDataType();
    }

    /**
     * The length of a parameter of the type: once resolved, the display size for the type and the
     * column's size from the session's column sizes; otherwise the column's declared size.
     */
    public int resolveLength(int type, boolean resolved) {
        // With resolved false, the declared size is returned unchanged, which is -1 when the
        // column's size is unknown.
        return resolved ? config.getColumnSizes().limitFor(type, column.getSize(), 0, null, true) : column.getSize();
    }

    /**
     * The precision of a parameter of the type: once resolved, the type's precision from the
     * session's column sizes; otherwise the precision given.
     */
    public int resolvePrecision(int type, int precision, boolean resolved) {
        // The precision argument is used only when resolved is false.
        return resolved ? config.getColumnSizes().precision(type) : precision;
    }

    /**
     * Whether this binder reports wider types than the column's.
     */
    public boolean widensTypes() {
        // The base never widens; a subclass that reports wider types overrides this.
        return false;
    }

    public BinderOptions getOptions() {
        return options;
    }
}
