package WelbeLor;

import java.sql.Types;

public class WideningParameterBinder
extends BaseBinder {

    public WideningParameterBinder(SessionConfig config, ColumnMeta column, BinderOptions options) {
        super(config, column, options);
    }

    @Override
    protected ResultValue convert(ParameterHolder holder, ResultValue value)
    throws Exception {

        // Direct values are widened to match getColumnType: INT and SHORT become Long, and BYTE
        // becomes Integer.
        if (holder.isDirect()) {
            // Pass the value through, widening small integer types
            Object v = value.getValue();
            int type = value.getTypeCode();

            if (v == null) {
                // SQL NULL stays null whatever its type code
            } else if (type == JdbcTypes.IntegerKind.INT.code()) {
                // The value must be a box of the kind its type code names, or the cast throws.
                v = ((Integer) v).longValue();
            } else if (type == JdbcTypes.IntegerKind.SHORT.code()) {
                v = ((Short) v).longValue();
            } else if (type == JdbcTypes.IntegerKind.BYTE.code()) {
                v = ((Byte) v).intValue();
            }

            holder.setValue(v);
        } else {
            // Non-direct values go through JdbcTypes.convert with this binder's options.
            value = JdbcTypes.convert(holder, value, getOptions());
            holder.setValue(value.getValue());
        }

        holder.complete();
        return holder;
    }

    @Override
    public int getColumnType() {
        // Return the input type, but widen if needed
        int type = super.getColumnType();
        switch (type) {
            case Types.TINYINT:
                type = Types.INTEGER;
                break;

            case Types.INTEGER:
            case Types.SMALLINT:
                type = Types.BIGINT;
                break;
        }

        return type;
    }

    /**
     * The caller's resolved flag is ignored, and only the type decides it.
     */
    @Override
    public int resolveLength(int type, boolean resolved) {
        // Treated as resolved for every type except DECIMAL
        return super.resolveLength(type, type != Types.DECIMAL);
    }

    @Override
    public int resolvePrecision(int type, int precision, boolean resolved) {
        // Treated as resolved for every type except DECIMAL
        return super.resolvePrecision(type, precision, type != Types.DECIMAL);
    }

    @Override
    public boolean widensTypes() {
        return true;
    }
}
