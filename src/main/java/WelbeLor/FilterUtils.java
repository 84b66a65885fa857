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

    /** A regex that matches the text literally. */
    public static String quoteRegex(String s) {
        return java.util.regex.Pattern.quote(s);
    }

    /** "Windows", "Mac" or "Unix" from the os.name property, or null for another system. */
    public static String getOsType() {
        String name = getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows"))
            return "Windows";
        if (name.startsWith("mac") || name.startsWith("darwin"))
            return "Mac";
        if (name.contains("nux") || name.contains("nix") || name.contains("bsd") || name.equals("sunos") || name.equals("aix") || name.equals("hp-ux"))
            return "Unix";
        return null;
    }

    /** A system property, or the default when it is unset or may not be read. */
    public static String getProperty(String name, String defaultValue) {
        try {
            return System.getProperty(name, defaultValue);
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    /** The text without leading and trailing white space, never null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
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

    /** Splits a text at each occurrence of a literal separator, pieces as they are; null or "" gives none. */
    public static String[] split(String s, String separator) {
        return split(s, separator, false, true);
    }

    /**
     * Splits a text at each occurrence of a literal separator, trimming the pieces if asked and
     * keeping empty pieces only if asked; null or "" gives none, and an empty separator one piece.
     */
    public static String[] split(String s, String separator, boolean trim, boolean keepEmpty) {
        java.util.ArrayList<String> pieces = new java.util.ArrayList<>();
        if (isEmpty(s))
            return new String[0];
        int start = 0;
        while (true) {
            int end = isEmpty(separator) ? -1 : s.indexOf(separator, start);
            String piece = s.substring(start, end < 0 ? s.length() : end);
            if (trim)
                piece = piece.trim();
            if (keepEmpty || !piece.isEmpty())
                pieces.add(piece);
            if (end < 0)
                return pieces.toArray(new String[0]);
            start = end + separator.length();
        }
    }

    /** One byte per character (ISO-8859-1). */
    public static byte[] encode(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The bytes of a host name or other ASCII text, one per character. */
    public static byte[] toBytes(String s) {
        return encode(s);
    }
}
