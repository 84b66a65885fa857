/*
 * Splits a date or time range condition on one column into back-to-back sub-ranges, each spanning
 * a fixed number of seconds taken from a SplitRule. split checks the group's shape with
 * isSplittable. splitRange then turns both bounds into tick counts with evalLongBound and steps
 * from the lower bound to the upper one. For each step it builds a new two-condition
 * ConditionGroup whose bounds are constants made by buildBoundary. A null result means this
 * strategy does not apply.
 */
package WelbeLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class DateRangeSplitter implements SplitStrategy {

   
    /**
     * Accepts only a RangeMarker flagged as a date range, typed TIMESTAMP, TIME or DATE, holding
     * exactly one clause of exactly two conditions, read as start then end.
     */
    private boolean isSplittable(ConditionGroup group) {
        Expression col = group.getExpression();

        if (!(col instanceof RangeMarker) || !((RangeMarker) col).isDateRange())
            return false;

        int type = col.getType();
        if (type != Types.TIMESTAMP && type != Types.TIME && type != Types.DATE)
            return false;

        if (group.size() != 1 || group.get(0).size() != 2)
            return false;

        return true;
    }

    @Override
    public List<ConditionGroup> split(ConditionGroup group, ColumnRule rule, EvalContext ctx) throws Exception {
        // Returns null rather than an empty list so the caller can tell that the rule or group
        // does not qualify.
        if (!(rule instanceof SplitRule) || !isSplittable(group))
            return null;

        Clause clause = group.get(0);
        return splitRange(group.getExpression(), (SplitRule) rule, clause.get(0), clause.get(1), ctx);
    }

   
    private static List<ConditionGroup> splitRange(Expression col, SplitRule rule, Condition start, Condition end, EvalContext ctx) throws Exception {
        List<ConditionGroup> groups = null;

        Operator startOp = start.getOperator();
        // Neighbouring chunks share a boundary tick. With an exclusive BIGGER start the inner ends
        // use SMALLER_EQUAL, so the tick goes to the earlier chunk. Otherwise the inner ends use
        // SMALLER, so the tick goes to the later chunk.
        Operator endOp = (startOp == Operator.BIGGER) ? Operator.SMALLER_EQUAL : Operator.SMALLER;

        long from = evalLongBound(start.getExpression(), ctx);
        long to = evalLongBound(end.getExpression(), ctx);
        // If the interval is zero or negative the loop never runs, and null is returned.
        long step = rule.getIntervalSeconds() * DateTime.TICKS_PER_SECOND;

        long cur = from;
        // Example: from 0, to 250, step 100 gives chunks 0–100, 100–200 and 200–250. Math.min
        // clips the last chunk to the upper bound.
        while (step > 0 && cur < to) {
            long nextEnd = Math.min(cur + step, to);
            // Only the final chunk keeps the end condition's own operator.
            if (nextEnd == to)
                endOp = end.getOperator();

            Expression lowerBound = buildBoundary(col.getType(), cur, ctx);
            Expression upperBound = buildBoundary(col.getType(), nextEnd, ctx);

            Clause clause = new Clause();
            clause.add(new Condition(lowerBound, startOp, PropagationMode.ValuePropagation));
            clause.add(new Condition(upperBound, endOp, PropagationMode.ValuePropagation));

            ConditionGroup newGroup = new ConditionGroup(col, clause);
            if (groups == null)
                groups = new ArrayList<>();
            groups.add(newGroup);

            cur = nextEnd;
        }

        return groups;
    }

   
    private static Expression buildBoundary(int type, long ticks, EvalContext ctx) throws Exception {
        // TIME and DATE columns have the boundary truncated before it is wrapped, each with a
        // different argument. TIMESTAMP keeps the full value.
        DateTime dt = DateTime.of(ticks, true);
        if (type == Types.TIME)
            dt.truncate(2);
        else if (type == Types.DATE)
            dt.truncate(1);

        ArgumentList args = new ArgumentList(new FunctionNode(type, dt, null));
        Evaluable func = new FunctionCall(args, null, null);
        func.bind(ctx);

        return new Expression(func, ctx.getResultType());
    }

    /**
     * Evaluates without a context. A DateTime gives its ticks directly; any other value is first
     * converted to TIMESTAMP. A conversion that yields no DateTime returns 0 ticks.
     */
    private static long evalLongBound(Expression expr, EvalContext ctx) throws Exception {
        EvalResult r = expr.getEvaluable().evaluate(null);
        Object val = r.getValue();
        if (val instanceof DateTime)
            return ((DateTime) val).getField().getTicks(); 

        EvalResult conv = Evaluator.evaluate(r, Types.TIMESTAMP, ctx);
        val = conv.getValue();
        return (val instanceof DateTime) ? ((DateTime) val).getField().getTicks() : 0L;
    }
}
