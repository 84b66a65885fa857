package WelbeLor;

/**
 * Something that computes a value: bound once, then evaluated on a row.
 */
public interface Evaluable {

    /** Binds the node and leaves its result type in the context. */
    void bind(EvalContext ctx) throws Exception;

    /** The value on the given row; null for a value that needs no row. */
    EvalResult evaluate(DataRow row) throws Exception;
}
