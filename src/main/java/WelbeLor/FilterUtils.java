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
        // A throwable without a message gives its class name.
        return message != null ? message : e.getClass().getName();
    }

    /** The integer value of a text, or the default when it is empty or not a number. */
    public static int toInt(String s, int defaultValue) {
        if (isEmpty(s))
            return defaultValue;
        try {
            // Surrounding white space is allowed: " 42 " gives 42; decimals and values beyond int
            // range give the default.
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
        // An unreadable property counts as empty and so gives null.
        String name = getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows"))
            return "Windows";
        if (name.startsWith("mac") || name.startsWith("darwin"))
            return "Mac";
        // "nux" and "nix" match anywhere in the name; sunos, aix and hp-ux must match exactly.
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
        // Under two characters there is no room for both quotes, so the name is returned as is.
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
        // Checked before the separator, so null or "" gives no pieces even with keepEmpty.
        if (isEmpty(s))
            return new String[0];
        int start = 0;
        while (true) {
            // An empty separator never matches, so the whole text becomes one piece.
            int end = isEmpty(separator) ? -1 : s.indexOf(separator, start);
            String piece = s.substring(start, end < 0 ? s.length() : end);
            if (trim)
                piece = piece.trim();
            if (keepEmpty || !piece.isEmpty())
                pieces.add(piece);
            if (end < 0)
                return pieces.toArray(new String[0]);
            // Skips the whole separator, however long; "a,,b" with "," and keepEmpty gives "a", ""
            // and "b".
            start = end + separator.length();
        }
    }

    /** One byte per character (ISO-8859-1). */
    public static byte[] encode(String s) {
        // Characters beyond U+00FF become '?'.
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The bytes of a host name or other ASCII text, one per character. */
    public static byte[] toBytes(String s) {
        return encode(s);
    }

    /** Appends the values to the list. */
    public static void addAll(java.util.List<String> list, String[] values) {
        // The list must be modifiable.
        java.util.Collections.addAll(list, values);
    }

    public static String[] toArray(java.util.List<String> list) {
        return list.toArray(new String[0]);
    }

    public static String getMessage(Throwable e) {
        return messageOf(e);
    }

    /** The integer value of a text, 0 when it is empty or not a number. */
    public static int parseInt(String s) {
        return toInt(s, 0);
    }

    /** The first value that is not null or empty, else null. */
    public static String coalesce(String... values) {
        for (String value : values)
            if (!isEmpty(value))
                return value;
        return null;
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null)
            return false;
        // A suffix longer than the text gives a negative offset, for which regionMatches returns
        // false.
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** The name with each character other than a letter, digit or underscore replaced by an underscore. */
    public static String toSimpleName(String name) {
        // ASCII only: "é" becomes "_", and each character is replaced singly, so "a b-c" gives
        // "a_b_c".
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * The name, or the name with the lowest number from 1 appended that the set does not hold yet;
     * the result is added to the set.
     */
    public static String makeUnique(java.util.Set<String> names, String name, boolean ignoreCase) {
        String candidate = name;
        // The number is appended directly: with "Name" and "Name1" in the set, the result is
        // "Name2".
        for (int i = 1; containsName(names, candidate, ignoreCase); i++)
            candidate = name + i;
        // The result is added, so the next call with the same name gets the next number.
        names.add(candidate);
        return candidate;
    }

    private static boolean containsName(java.util.Set<String> names, String name, boolean ignoreCase) {
        if (!ignoreCase)
            return names.contains(name);
        // A linear scan, since the set's own contains compares with case.
        for (String n : names)
            if (name.equalsIgnoreCase(n))
                return true;
        return false;
    }

    /** "true" or "false" in any case; any other text gives the default. */
    public static boolean toBoolean(String s, boolean defaultValue) {
        // Surrounding white space is allowed; "yes" or "1" give the default.
        if (s != null && s.trim().equalsIgnoreCase("true"))
            return true;
        if (s != null && s.trim().equalsIgnoreCase("false"))
            return false;
        return defaultValue;
    }

    public static boolean parseBoolean(String s, boolean defaultValue) {
        return toBoolean(s, defaultValue);
    }

    /**
     * The parts of a text between the separators, optionally trimmed and without empty parts; unlike
     * split(s, separator, trim, keepEmpty), an empty text is one empty part unless empties are dropped.
     */
    public static String[] split(String s, boolean trim, String separator, boolean dropEmpty) {
        if ("".equals(s) && !dropEmpty)
            return new String[] {""};
        // keepEmpty is the opposite of dropEmpty; null still gives no pieces.
        return split(s, separator, trim, !dropEmpty);
    }

    public static String[] split(String s, boolean trim, String separator) {
        return split(s, trim, separator, false);
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    /** True when the array holds the value. */
    public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
        if (values != null)
            for (String v : values)
                if (ignoreCase ? equalsIgnoreCase(v, value) : java.util.Objects.equals(v, value))
                    return true;
        return false;
    }

    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        return arrayContains(values, value, ignoreCase);
    }

    /** True when the array holds the value, compared with case; a null value is allowed. */
    public static boolean contains(String[] values, String value) {
        return arrayContains(values, value, false);
    }

    /** True when the text holds the part; false when either is null. */
    public static boolean containsText(String text, String part, boolean ignoreCase) {
        if (text == null || part == null)
            return false;
        // Lower-cased with the default locale.
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    /** A modifiable list of the values. */
    public static java.util.List<String> asList(String[] values) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(values));
    }

    /** A lookup key: the name trimmed and lower-cased; null for a null or blank name. */
    public static String normalizeKey(String name) {
        // Locale.ROOT keeps the key independent of the default locale, where Turkish rules would
        // change "I".
        return name == null || name.trim().isEmpty() ? null : name.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /** A label as it is compared: lower-cased, runs of white space made one space, trimmed; null stays null. */
    public static String normalizeLabel(String label) {
        return label == null ? null : label.trim().replaceAll("\\s+", " ").toLowerCase(java.util.Locale.ROOT);
    }

    /** The value without surrounding white space; an empty result is null when emptyAsNull is set. */
    public static String trimValue(String value, boolean emptyAsNull) {
        String trimmed = value == null ? null : value.trim();
        return emptyAsNull && isEmpty(trimmed) ? null : trimmed;
    }

    /** The keys of a map, read once as an Enumeration or iterated as text keys. */
    public static Keys keys(java.util.Map<?, ?> map) {
        // The keys are copied now; later changes to the map do not show.
        return new Keys(new java.util.ArrayList<Object>(map.keySet()));
    }

    /** A snapshot of a map's keys: an Enumeration, and an Iterable for maps keyed by text. */
    public static class Keys implements java.util.Enumeration<Object>, Iterable<String> {
        private final java.util.List<Object> keys;
        /**
         * The Enumeration can be read only once; each iterator() call starts afresh and does not
         * advance it.
         */
        private final java.util.Iterator<Object> next;

        Keys(java.util.List<Object> keys) {
            this.keys = keys;
            this.next = keys.iterator();
        }

        public boolean hasMoreElements() {
            return next.hasNext();
        }

        public Object nextElement() {
            return next.next();
        }

        @SuppressWarnings("unchecked")
        public java.util.Iterator<String> iterator() {
            // The cast is unchecked: a key that is not a String fails with ClassCastException when
            // read as one.
            return (java.util.Iterator<String>) (java.util.Iterator<?>) keys.iterator();
        }
    }

    /** The line separator of messages that list several problems. */
    public static final String NEWLINE = "\n";

    public static boolean containsMatch(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /** The position of the value in the array, compared with case; -1 when it is absent. */
    public static int indexOf(String[] values, String value) {
        for (int i = 0; values != null && i < values.length; i++)
            if (java.util.Objects.equals(values[i], value))
                return i;
        return -1;
    }

    public static boolean containsString(java.util.List<String> values, String value, boolean ignoreCase) {
        return values != null && contains(values.toArray(new String[0]), value, ignoreCase);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // A null text or prefix gives false.
        return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean equalsText(String a, String b, boolean ignoreCase) {
        return ignoreCase ? equalsIgnoreCase(a, b) : java.util.Objects.equals(a, b);
    }

    public static boolean equalsExact(String a, String b) {
        return equalsText(a, b, false);
    }

    /** The text before the first separator; the whole text when there is none. */
    public static String cutAt(String s, String separator) {
        int index = s == null ? -1 : s.indexOf(separator);
        return index < 0 ? s : s.substring(0, index);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** The text without the character repeated at its start. */
    public static String stripLeading(String s, char c) {
        int start = 0;
        while (s != null && start < s.length() && s.charAt(start) == c)
            start++;
        return s == null ? null : s.substring(start);
    }

    public static String trimStart(String s, char c) {
        return stripLeading(s, c);
    }

    /** The text without the character repeated at its end. */
    public static String stripTrailing(String s, char c) {
        int end = s == null ? 0 : s.length();
        // A null text gives end 0, so charAt is never reached for it.
        while (end > 0 && s.charAt(end - 1) == c)
            end--;
        return s == null ? null : s.substring(0, end);
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /** The text trimmed; with collapse, each run of white space inside becomes one space. */
    public static String clean(String s, boolean collapse) {
        if (s == null)
            return null;
        return collapse ? s.trim().replaceAll("\\s+", " ") : s.trim();
    }

    /** A path without surrounding blanks and slashes, with doubled slashes made single. */
    public static String normalizePath(String path) {
        if (path == null)
            return null;
        // Blank pieces are dropped: " /a//b/ " gives "a/b".
        return String.join("/", split(path, true, "/", true));
    }

    public static String[] splitBy(String s, String separator) {
        return split(s, separator);
    }

    /** Like split(s, trim, separator, dropEmpty), but null for a null text. */
    public static String[] tokenize(String s, boolean trim, String separator, boolean dropEmpty) {
        return s == null ? null : split(s, trim, separator, dropEmpty);
    }

    public static String[] splitList(String s, boolean trim, char separator, boolean dropEmpty) {
        return split(s, trim, String.valueOf(separator), dropEmpty);
    }

    /** The values from index from to index to (exclusive) joined by the separator. */
    public static String join(String separator, String[] values, int from, int to) {
        // to is clamped to the length, but a from beyond it still throws.
        return String.join(separator, java.util.Arrays.asList(values).subList(from, Math.min(to, values.length)));
    }

    public static String joinRange(String separator, String[] values, int from, int to) {
        return join(separator, values, from, to);
    }

    public static String join(String separator, java.util.List values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++)
            sb.append(i > 0 ? separator : "").append(values.get(i));
        return sb.toString();
    }

    public static String joinList(String separator, java.util.List values) {
        return join(separator, values);
    }

    public static String firstNonEmpty(String value, String defaultValue) {
        return coalesce(value, defaultValue);
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return firstNonEmpty(value, defaultValue);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String intToString(int value) {
        return formatInt(value);
    }

    public static String formatBoolean(boolean value) {
        return String.valueOf(value);
    }

    public static int parseInt(String s, int defaultValue) {
        return toInt(s, defaultValue);
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    /** The code text of an error: its "code" property, else its numeric code; null when it has none. */
    public static String getErrorCode(DriverException e) {
        if (e == null)
            return null;
        // The "code" property wins over the numeric code; a numeric 0 counts as none.
        if (!isEmpty(e.getProperty("code")))
            return e.getProperty("code");
        return e.getCode() != 0 ? String.valueOf(e.getCode()) : null;
    }

    /** Sorts the list; a null comparator sorts by natural order. */
    public static void sort(java.util.List list, java.util.Comparator comparator) {
        // The list must be modifiable; with a null comparator its elements must be Comparable.
        list.sort(comparator);
    }

    /** The map's keys in natural order. */
    public static java.util.List<String> sortedKeys(java.util.Map map) {
        java.util.List<String> keys = new java.util.ArrayList<>(map.keySet());
        // Natural order is case-sensitive: "B" sorts before "a".
        java.util.Collections.sort(keys);
        return keys;
    }
}
