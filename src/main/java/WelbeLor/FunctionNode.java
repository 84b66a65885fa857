package WelbeLor;

/**
 * A constant of one SQL type in an argument list; text, when given, is how it is written in SQL.
 */
public class FunctionNode implements FilterNode, Evaluable {
    private final int sqlType;
    private final Object value;
    private final String text;

    public FunctionNode(int sqlType, Object value, String text) {
        this.sqlType = sqlType;
        this.value = value;
        this.text = text;
    }

    public int getSqlType() {
        return sqlType;
    }

    public Object getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public void bind(EvalContext ctx) {
        // The declared type becomes the result type, even when value is null.
        ctx.setResultType(sqlType);
    }

    @Override
    public EvalResult evaluate(DataRow row) {
        return new EvalResult(value);
    }
}
