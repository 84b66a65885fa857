package WelbeLor;

import java.sql.Types;

/**
 * Converts evaluated values to a date or time SQL type.
 */
public class Evaluator {

    /**
     * The value as a DateTime of the type (DATE keeps the date, TIME the time of day): a DateTime is
     * copied, a text is parsed. A value that does not convert comes back unchanged.
     */
    public static EvalResult evaluate(EvalResult value, int sqlType, EvalContext ctx) throws DriverException {
        // Checked before the value is read, so an unsupported type fails even for a value that
        // would not convert.
        if (sqlType != Types.TIMESTAMP && sqlType != Types.DATE && sqlType != Types.TIME)
            throw ErrorFactory.error("Conversion to SQL type {0} is not supported", sqlType);
        Object v = value.getValue();
        DateTime result;
        if (v instanceof DateTime) {
            result = DateTime.of(((DateTime) v).getTicks(), false);
        } else if (v instanceof String) {
            try {
                result = DateTime.parse((String) v, false, true);
            } catch (DriverException e) {
                // Text that does not parse is not an error here; the value passes through
                // unconverted.
                return value;
            }
        } else {
            return value;
        }
        // TIMESTAMP keeps the full value; only DATE and TIME are truncated.
        if (sqlType == Types.DATE)
            result.truncate(1);
        else if (sqlType == Types.TIME)
            result.truncate(2);
        return new EvalResult(result);
    }
}
