package WelbeLor;

/**
 * A statement parameter being bound: its target java.sql.Types code, whether the incoming value is a
 * native Java value needing no conversion, the bound value, and whether binding is complete.
 */
public class ParameterHolder extends ResultValue {
    private final boolean direct;
    private boolean complete;

    /**
     * The value starts as null; direct and the type code are fixed here.
     */
    public ParameterHolder(int typeCode, boolean direct) {
        super(null, typeCode);
        this.direct = direct;
    }

    public boolean isDirect() {
        return direct;
    }

    /**
     * Only stores the value; the parameter stays incomplete until complete() is called.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Marks the parameter as bound.
     */
    public void complete() {
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }
}
