package WelbeLor;

/**
 * Null-safe string and collection helpers.
 */
public class FilterUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The message of a throwable, never null. */
    public static String messageOf(Throwable e) {
        if (e == null)
            return "";
        String message = e.getMessage();
        return message != null ? message : e.getClass().getName();
    }

    /** The integer value of a text, or the default when it is empty or not a number. */
    public static int toInt(String s, int defaultValue) {
        if (isEmpty(s))
            return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A name without its identifier quotes ([x], `x` or "x"); a doubled closing quote inside becomes one. */
    public static String normalizeName(String name) {
        if (name == null || name.length() < 2)
            return name;
        char first = name.charAt(0), last = name.charAt(name.length() - 1);
        if ((first == '[' && last == ']') || ((first == '"' || first == '`') && last == first))
            return name.substring(1, name.length() - 1).replace("" + last + last, "" + last);
        return name;
    }
}
