package WelbeLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Settings shared by the work of one connection, such as the server settings fetched once and
 * cached; keys are matched without regard to case.
 */
public class ConnectionSettings {
    /**
     * All access is synchronized on the instance, so threads sharing one connection see each
     * other's puts.
     */
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public synchronized Object get(String name) {
        return values.get(name);
    }

    /** Stores a value; null removes the key. */
    public synchronized void put(String name, Object value) {
        // Removing on null keeps a single meaning for a null from get: the key is absent.
        if (value == null)
            values.remove(name);
        else
            values.put(name, value);
    }
}
