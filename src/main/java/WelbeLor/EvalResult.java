package WelbeLor;

/**
 * The value an evaluation produced.
 */
public class EvalResult {
    /**
     * Fixed at construction; nothing here rejects a null value.
     */
    private final Object value;

    public EvalResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
