package WelbeLor;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Conversion of bound values to the java.sql.Types code of their parameter.
 */
public class JdbcTypes {

    /**
     * The integer kinds of incoming values, with their java.sql.Types codes.
     */
    public enum IntegerKind {
        INT(Types.INTEGER), SHORT(Types.SMALLINT), BYTE(Types.TINYINT);

        private final int code;

        IntegerKind(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    /**
     * Converts the value to the holder's type: numbers and number texts to the Java class of an
     * integer, decimal or floating type, values to Boolean for BOOLEAN or BIT and to text for
     * character types. Other types and nulls are kept as they are.
     */
    public static ResultValue convert(ParameterHolder holder, ResultValue value, BinderOptions options) throws Exception {
        Object v = value.getValue();
        int type = holder.getTypeCode();
        // A null stays null but takes the holder's type code.
        if (v == null)
            return new ResultValue(null, type);
        try {
            switch (type) {
                case Types.BIGINT:
                    // The exact conversions throw for a fraction or an out-of-range value. As
                    // SMALLINT, both 3.5 and 40000 fail rather than being truncated.
                    return new ResultValue(toDecimal(v).longValueExact(), type);
                case Types.INTEGER:
                    return new ResultValue(toDecimal(v).intValueExact(), type);
                case Types.SMALLINT:
                    return new ResultValue(toDecimal(v).shortValueExact(), type);
                case Types.TINYINT:
                    return new ResultValue(toDecimal(v).byteValueExact(), type);
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return new ResultValue(toDecimal(v), type);
                case Types.DOUBLE:
                case Types.FLOAT:
                    // Double and float also go through BigDecimal, so number text such as "1e3" is
                    // accepted. Precision beyond a double is lost.
                    return new ResultValue(toDecimal(v).doubleValue(), type);
                case Types.REAL:
                    return new ResultValue(toDecimal(v).floatValue(), type);
                case Types.BOOLEAN:
                case Types.BIT:
                    if (v instanceof Boolean)
                        return new ResultValue(v, type);
                    // Any nonzero number is true; 0 and 0.0 are false.
                    if (v instanceof Number)
                        return new ResultValue(toDecimal(v).signum() != 0, type);
                    // Only "true", in any case, gives true. "1", "yes" and any other text give
                    // false, not an error.
                    return new ResultValue(Boolean.parseBoolean(v.toString().trim()), type);
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.CLOB:
                    return new ResultValue(v.toString(), type);
                default:
                    return new ResultValue(v, type);
            }
        } catch (NumberFormatException | ArithmeticException e) {
            throw new DriverException(ErrorFactory.format("Cannot convert {0} to SQL type {1}", v, type), e);
        }
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof BigDecimal)
            return (BigDecimal) v;
        // valueOf goes through the double's shortest text, so a Double 0.1 stays 0.1 rather than
        // its binary expansion. NaN and infinity throw NumberFormatException.
        if (v instanceof Double || v instanceof Float)
            return BigDecimal.valueOf(((Number) v).doubleValue());
        // Every other value, including integers, goes through its trimmed text. A Boolean
        // therefore fails as a number.
        return new BigDecimal(v.toString().trim());
    }
}
