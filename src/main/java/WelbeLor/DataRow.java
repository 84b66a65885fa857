package WelbeLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of named values. Keys keep the order they were first set in and are matched without
 * regard to case; a key may hold several values, and a key set to null is still listed.
 */
public class DataRow {
    /**
     * names maps each lower-cased key to the spelling first used for it. values maps the same key
     * to its values. Both keep insertion order.
     */
    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, List<String>> values = new LinkedHashMap<>();
    private Object layout;

    private static String keyOf(String name) {
        // A null name throws NullPointerException here.
        return name.toLowerCase();
    }

    /** Sets the key to this one value. */
    public void set(String name, String value) {
        // putIfAbsent keeps the first spelling: set("Name", a) followed by set("NAME", b) still
        // lists "Name".
        names.putIfAbsent(keyOf(name), name);
        // Replaces every earlier value of the key with a one-element list.
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(keyOf(name), list);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    /** The first value of the key, null when it is absent or null. */
    public String get(String name) {
        List<String> list = values.get(keyOf(name));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String[] getKeys() {
        return names.values().toArray(new String[0]);
    }

    public String[] getNames() {
        return getKeys();
    }

    public boolean containsKey(String name) {
        return values.containsKey(keyOf(name));
    }

    public int getValueCount(String name) {
        List<String> list = values.get(keyOf(name));
        return list == null ? 0 : list.size();
    }

    public String getAt(String name, int index) {
        List<String> list = values.get(keyOf(name));
        // A negative index throws IndexOutOfBoundsException.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    /** Sets the value at an index of the key, filling the positions before it with null. */
    public void setAt(String name, String value, int index) {
        names.putIfAbsent(keyOf(name), name);
        List<String> list = values.computeIfAbsent(keyOf(name), k -> new ArrayList<>());
        // Example: setAt(name, v, 2) on a key holding one value gives [old, null, v].
        while (list.size() <= index)
            list.add(null);
        list.set(index, value);
    }

    public boolean isEmpty() {
        // A key set to null still counts, so such a row is not empty.
        return values.isEmpty();
    }

    public void clear() {
        names.clear();
        values.clear();
    }

    /** Nothing reads the flag: a missing key gives null in any case. */
    public void setLenient(boolean lenient) {
    }

    /** Nothing reads the flag. */
    public void setBatch(boolean batch) {
    }

    public Object getLayout() {
        return layout;
    }

    public void setLayout(Object layout) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String key : values.keySet()) {
            // A length over 1 means an entry already follows the opening brace.
            if (sb.length() > 1)
                sb.append(", ");
            List<String> list = values.get(key);
            // A single value prints bare and several print as a list, as in {Name=a, Tags=[x, y]}.
            sb.append(names.get(key)).append('=').append(list.size() == 1 ? list.get(0) : list);
        }
        return sb.append('}').toString();
    }
}
