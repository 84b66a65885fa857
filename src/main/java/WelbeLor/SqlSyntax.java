package WelbeLor;

/**
 * The SQL text rules of one database for the generator: how identifiers are quoted.
 */
public class SqlSyntax {

    public String getQuoteStart() {
        return "[";
    }

    public String getQuoteEnd() {
        return "]";
    }

    /** Quotes a name unless it is a plain identifier (a letter or _, then letters, digits or _). */
    public String quoteName(String name) {
        // Plain names stay bare, e.g. order_id. Others are quoted, so order id becomes [order id]
        // and a]b becomes [a]]b].
        if (name.matches("[A-Za-z_][A-Za-z0-9_]*"))
            return name;
        String end = getQuoteEnd();
        return getQuoteStart() + name.replace(end, end + end) + end;
    }
}
