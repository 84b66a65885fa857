package WelbeLor;

import java.util.List;

/**
 * Splits the conditions of one column into several groups that are run one after another.
 */
interface SplitStrategy {

    /** The groups that replace the given one, or null when it is not split. */
    List<ConditionGroup> split(ConditionGroup group, ColumnRule rule, EvalContext ctx) throws Exception;
}
