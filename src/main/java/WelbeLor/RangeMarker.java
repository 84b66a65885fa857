package WelbeLor;

/**
 * Marks an expression that can bound a range of values.
 */
public interface RangeMarker {

    /** True when the range is one of dates or times. */
    boolean isDateRange();
}
