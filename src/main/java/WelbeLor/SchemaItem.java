package WelbeLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * A described object of the schema (table, column, argument) with its properties, whose keys are
 * matched without regard to case.
 */
public class SchemaItem {
    /**
     * Keys match case-insensitively, so "Title" and "title" are one property. A later put replaces
     * the value but keeps the spelling of the first key.
     */
    protected final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    /** Sets a property; a null value removes it. */
    public void setProperty(String name, String value) {
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in this item.
     */
    public Map getProperties() {
        return properties;
    }

    /** Takes another item's properties, then sets the given ones over them. */
    protected void copyProperties(SchemaItem from, Map<String, String> over) {
        // The given values are applied after the copy so they win, and a null among them removes
        // the copied key.
        properties.putAll(from.properties);
        if (over != null)
            for (Map.Entry<String, String> e : over.entrySet())
                setProperty(e.getKey(), e.getValue());
    }
}
