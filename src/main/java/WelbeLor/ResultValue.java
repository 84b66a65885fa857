package WelbeLor;

/**
 * A value with the java.sql.Types code it is given as.
 */
public class ResultValue {
    /**
     * Protected and not final, so subclasses can replace the value; the type code stays fixed.
     */
    protected Object value;
    private final int typeCode;

    public ResultValue(Object value, int typeCode) {
        this.value = value;
        this.typeCode = typeCode;
    }

    public Object getValue() {
        return value;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
