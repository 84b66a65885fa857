package WelbeLor;

/**
 * A column rule that splits a range on the column into pieces of a fixed number of seconds.
 */
public class SplitRule extends ColumnRule {
    private final int intervalSeconds;

    public SplitRule(int intervalSeconds) {
        // Always created in Ultimate mode. The interval is stored as given, without any range
        // check.
        super(RuleMode.Ultimate);
        this.intervalSeconds = intervalSeconds;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }
}
