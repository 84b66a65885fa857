package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of a connection: keeps each line at or below its level, in order.
 */
public class Logger {
    private final int level;
    private final List<String> lines = new ArrayList<>();

    /** Lines of a level above this one are dropped. */
    public Logger(int level) {
        // A line is kept when its level is at most this one; 0 keeps only level-0 lines.
        this.level = level;
    }

    /**
     * Synchronized with getLines, so lines are never added while a copy is taken.
     */
    public synchronized void log(int lineLevel, String source, String message) {
        if (lineLevel <= level)
            lines.add("[" + source + "] " + message);
    }

    public void log(int lineLevel, LogCategory category, String message) {
        log(lineLevel, category.name(), message);
    }

    public void logWithException(int lineLevel, LogCategory category, String message, DriverException e) {
        log(lineLevel, category, message + ": " + FilterUtils.messageOf(e));
    }

    public void logException(int lineLevel, LogCategory category, DriverException e) {
        log(lineLevel, category, e.getClass().getSimpleName() + ": " + FilterUtils.messageOf(e));
    }

    public synchronized List<String> getLines() {
        // Returns a copy: callers cannot change the log and do not see lines added later.
        return new ArrayList<>(lines);
    }
}
