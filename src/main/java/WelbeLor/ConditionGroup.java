package WelbeLor;

import java.util.ArrayList;

/**
 * The conditions on one column: clauses joined by OR.
 */
public class ConditionGroup extends ArrayList<Clause> {
    private final Expression column;

    /**
     * A group always starts with one clause; any further ones are added to the list and joined by
     * OR.
     */
    public ConditionGroup(Expression column, Clause clause) {
        this.column = column;
        add(clause);
    }

    /** The column the conditions compare. */
    public Expression getExpression() {
        return column;
    }
}
