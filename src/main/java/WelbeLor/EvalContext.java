package WelbeLor;

/**
 * The context expressions are bound in: binding leaves the SQL type of the bound value here.
 */
public class EvalContext {
    /**
     * Holds only the last type set, and 0 before any bind.
     */
    private int resultType;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
