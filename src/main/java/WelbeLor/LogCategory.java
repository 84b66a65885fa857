package WelbeLor;

/**
 * The areas a log line belongs to.
 */
public enum LogCategory {
    /**
     * Logger writes a constant's name as the line's source, so renaming one changes log text.
     */
    GENERAL,
    FILTER,
    REQUEST
}
