/*
 * Tests DateRangeSplitter, which cuts a CreatedAt column's lower and upper bound into pieces a
 * given number of seconds long. The helpers build bounds and groups, run the splitter with a
 * SplitRule, and read each bound back as a tick count. pieces() prints each piece as operator and
 * minutes from an origin, so every case fits in one string.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class DateRangeSplitterTest {
    /**
     * Ticks per minute: the tests count 10_000_000 ticks per second, and 60 of those are
     * 600_000_000.
     */
    static final long MINUTE = 600_000_000L;
    /**
     * The tick count the first test asserts for the bound "2024-01-01 00:00:00", used as the
     * origin for minutes.
     */
    static final long JAN_1 = 638_396_640_000_000_000L;

    static Condition bound(Object value, Operator op) {
        int type = value instanceof DateTime ? Types.TIMESTAMP : Types.VARCHAR;
        return new Condition(new Expression(new FunctionNode(type, value, null), type), op, PropagationMode.ValuePropagation);
    }

    static ConditionGroup group(int type, Condition... conditions) {
        Clause clause = new Clause();
        for (Condition c : conditions)
            clause.add(c);
        return new ConditionGroup(new ColumnExpression(null, "CreatedAt", null, type, null), clause);
    }

    static List<ConditionGroup> split(ConditionGroup group, int seconds) throws Exception {
        return new DateRangeSplitter().split(group, new SplitRule(seconds), new EvalContext());
    }

    static long ticks(Condition c) throws Exception {
        return ((DateTime) c.getExpression().getEvaluable().evaluate(null).getValue()).getTicks();
    }

    /** "op ticks" of each condition, piece by piece. */
    static String pieces(List<ConditionGroup> groups, long origin) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (ConditionGroup g : groups)
            for (Condition c : g.get(0))
                sb.append(c.getOperator()).append(' ').append((ticks(c) - origin) / MINUTE).append(c == g.get(0).get(0) ? " " : "; ");
        return sb.toString().trim();
    }

    @Test
    void splitsTheWorkedExample() throws Exception {
        List<ConditionGroup> groups = split(group(Types.TIMESTAMP, bound("2024-01-01 00:00:00", Operator.BIGGER_EQUAL),
            bound("2024-01-01 00:02:30", Operator.SMALLER)), 60);
        // From 00:00 to below 00:02:30 by 60 seconds gives [0,60), [60,120) and [120,150) seconds,
        // so there are three pieces.
        assertEquals(3, groups.size());
        assertEquals(JAN_1, ticks(groups.get(0).get(0).get(0)));
        assertEquals(JAN_1 + 150 * 10_000_000L, ticks(groups.get(2).get(0).get(1)));
        // The last piece prints "SMALLER 2" although its end is 150 seconds, because pieces()
        // truncates 2.5 minutes.
        assertEquals("BIGGER_EQUAL 0 SMALLER 1; BIGGER_EQUAL 1 SMALLER 2; BIGGER_EQUAL 2 SMALLER 2;", pieces(groups, JAN_1));
        // The middle piece's bound carries the column's TIMESTAMP type, not the VARCHAR of the
        // text bound.
        assertEquals(Types.TIMESTAMP, groups.get(1).get(0).get(0).getExpression().getType());
    }

    @Test
    void piecesMeetWithoutGapOrOverlap() throws Exception {
        // (a,b] (b,c] ... and [a,b) [b,c) ...: each inner boundary is in exactly one piece
        List<ConditionGroup> open = split(group(Types.TIMESTAMP, bound(DateTime.of(JAN_1, true), Operator.BIGGER),
            bound(DateTime.of(JAN_1 + 150 * 10_000_000L, true), Operator.SMALLER_EQUAL)), 60);
        assertEquals("BIGGER 0 SMALLER_EQUAL 1; BIGGER 1 SMALLER_EQUAL 2; BIGGER 2 SMALLER_EQUAL 2;", pieces(open, JAN_1));

        // DATE: boundaries cut to midnight, 2024-01-01 06:00 to < 2024-01-03 06:00 by days
        List<ConditionGroup> days = split(group(Types.DATE, bound("2024-01-01 06:00", Operator.BIGGER_EQUAL),
            bound("2024-01-03 06:00", Operator.SMALLER)), 86_400);
        // Both bounds are cut to midnight: 0 to 2880 minutes by 1440 gives two whole days, and the
        // 06:00 parts are dropped.
        assertEquals("BIGGER_EQUAL 0 SMALLER 1440; BIGGER_EQUAL 1440 SMALLER 2880;", pieces(days, JAN_1));
        assertEquals(">= DATE '2024-01-02', < DATE '2024-01-03'", SqlGenerator.getDefault().formatList(days.get(1).get(0)));

        // TIME: the date is dropped, 10:00 to < 12:30 by hours
        List<ConditionGroup> times = split(group(Types.TIME, bound("0001-01-01 10:00", Operator.BIGGER_EQUAL),
            bound("0001-01-01 12:30", Operator.SMALLER)), 3600);
        // 10:00 is 36_000 seconds times 10_000_000 ticks, counted from midnight with no date part.
        assertEquals(360_000_000_000L, ticks(times.get(0).get(0).get(0)));
        // 12:30 is 45_000 seconds, so the third hour piece ends at 450_000_000_000 ticks.
        assertEquals(450_000_000_000L, ticks(times.get(2).get(0).get(1)));
    }

    @Test
    void nullWhenNothingIsSplit() throws Exception {
        Condition from = bound("2024-01-01 00:00:00", Operator.BIGGER_EQUAL);
        Condition to = bound("2024-01-01 00:02:30", Operator.SMALLER);
        DateRangeSplitter splitter = new DateRangeSplitter();
        assertNull(splitter.split(group(Types.TIMESTAMP, from, to), new ColumnRule(ColumnRule.RuleMode.Ultimate), new EvalContext()));
        assertNull(split(group(Types.VARCHAR, from, to), 60));
        assertNull(split(group(Types.TIMESTAMP, from), 60));
        // The lower bound, 00:02:30, lies after the upper bound, midnight, so the range is empty
        // and nothing is split.
        assertNull(split(group(Types.TIMESTAMP, bound("2024-01-01 00:02:30", Operator.BIGGER_EQUAL), bound("2024-01-01", Operator.SMALLER)), 60));
        // A piece length of zero seconds gives no split.
        assertNull(split(group(Types.TIMESTAMP, from, to), 0));
    }
}
