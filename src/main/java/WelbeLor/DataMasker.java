/*
 * Masks sensitive values in text by replacing them with six asterisks. It has two modes, chosen by
 * the constructor used. The first constructor builds a case-insensitive regex and a replacement
 * string from the mask type and a column name, compiles them once, and `mask` applies them with
 * `replaceAll`. The second constructor stores a start and end delimiter, and `mask` scans the
 * message and overwrites whatever lies between each pair. `cacheKey` builds a string key from a
 * regex mask type and a column name.
 */
package WelbeLor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DataMasker {

    private final MaskType mask;
    private final Pattern pattern;
    private final String replacement;
    private final String startDelimiter;
    private final String endDelimiter;

    public DataMasker(MaskType mask, String columnName) {
        this.mask = mask;
        startDelimiter = null;
        endDelimiter = null;

        String patternWithoutColumn = null;
        String replacementWithoutColumn = null;
        switch (this.mask) {

            case JSON:
                // Matches `"name" : "value"` and lazily takes the value up to a quote that is
                // followed by optional spaces and a comma or closing brace. For column `pwd`,
                // `{"PWD":"a1", "x":2}` becomes `{"pwd": "******", "x":2}`. The key is rewritten
                // with the column name as given, because matching ignores case.
                patternWithoutColumn = "\"{1}%K%\"{1}\\s*:{1}\\s*\"{1}.+?\"{1}(?=\\s*[,}])";
                replacementWithoutColumn = "\"%K%\": \"******\"";
                break;

            case XML:
                // Groups 1 and 3 capture optional namespace prefixes and group 2 captures
                // attributes, so all three are kept. The element text may not contain `<`, so
                // elements with child elements are left alone. For example, `<ns:pwd
                // a="1">x</ns:pwd>` becomes `<ns:pwd a="1">******</ns:pwd>`.
                patternWithoutColumn = "<([^>:]+:)?%K%([^>]*)>[^<]+</([^:>]+:)?%K%\\s*>";
                replacementWithoutColumn = "<$1%K%$2>******</$3%K%>";
                break;

            case HTTP_HEADER:
                // The five alternatives cover `key="v"` followed by `,` or `&`, `key=v` up to `&`,
                // a single-quoted value, a double-quoted value, and the rest of the line. Only the
                // last alternative consumes the line ending, and the replacement's trailing CRLF
                // takes its place.
                patternWithoutColumn = "(((?<=\\W)?%K%=(\"){1})(.+?)(\"){1}(?=[,&])|((?<=\\W)?%K%=(.+?)(?=[&]))|((?<=\\W)?%K% *[: =] *([']([^'])*[']))|((?<=\\W)?%K% *[: =] *([\"]([^\"])*[\"]))|((?<=\\W)?%K% *[: =] *(.*[^?](?:(\\r\\n)|(\\r)|(\\n)|$))))";
                replacementWithoutColumn = "%K%: ******\r\n";
                break;

            case KEY_VALUE:
                // Same pattern as HTTP_HEADER; only the replacement text differs.
                patternWithoutColumn = "(((?<=\\W)?%K%=(\"){1})(.+?)(\"){1}(?=[,&])|((?<=\\W)?%K%=(.+?)(?=[&]))|((?<=\\W)?%K% *[: =] *([']([^'])*[']))|((?<=\\W)?%K% *[: =] *([\"]([^\"])*[\"]))|((?<=\\W)?%K% *[: =] *(.*[^?](?:(\\r\\n)|(\\r)|(\\n)|$))))";
                replacementWithoutColumn = "%K%:******";
                break;

            case PARAMETER:
                patternWithoutColumn = "(((?<=\\W)?%K%=(\"){1})(.+?)(\"){1}(?=[,&])|((?<=\\W)?%K%=(.+?)(?=[&]))|((?<=\\W)?%K% *[: =] *([']([^'])*[']))|((?<=\\W)?%K% *[: =] *([\"]([^\"])*[\"]))|((?<=\\W)?%K% *[: =] *(.*[^?](?:(\\r\\n)|(\\r)|(\\n)|$))))";
                replacementWithoutColumn = "%K% = ******";
                break;
        }
        // The mask must be one of the five cases above, otherwise `patternWithoutColumn` stays
        // null and `replace` throws NullPointerException. Matching ignores case for every type.
        this.pattern = Pattern.compile(patternWithoutColumn.replace("%K%", FilterUtils.quoteRegex(columnName)), Pattern.CASE_INSENSITIVE);
        // `quoteReplacement` makes any `$` or `\` in the column name appear literally instead of
        // being read as a group reference.
        this.replacement = replacementWithoutColumn.replace("%K%", Matcher.quoteReplacement(columnName));
    }

    /**
     * Leaves `pattern` null, so `mask` must take the delimiter branch, which it does because
     * `mask` is CUSTOM_DELIMITER.
     */
    public DataMasker(String startDelimiter, String endDelimiter) {
        mask = MaskType.CUSTOM_DELIMITER;
        pattern = null;
        replacement = null;

        this.startDelimiter = startDelimiter;
        this.endDelimiter = endDelimiter;
    }

    public String mask(String message) {
        if (mask == MaskType.CUSTOM_DELIMITER) {
            int start = 0;
            int startDelimiterLength = startDelimiter.length();
            int endDelimiterLength = endDelimiter.length();

            while (true) {
                int startMask = message.indexOf(startDelimiter, start);
                if (startMask == -1) {
                    return message;
                }

                // The search for the end delimiter starts after the start delimiter, so the two
                // cannot overlap. If a start has no matching end, the remaining text is returned
                // unmasked.
                int endMask = message.indexOf(endDelimiter, startMask + startDelimiterLength);
                if (endMask == -1){
                    return message;
                }

                // `maskLength` is how much the message shrinks, negative when it grows. With `[`
                // and `]` on `a[pw]b`, startMask=1 and endMask=4, giving 2-6=-4. The message
                // becomes `a[******]b` and `start`=4+1+4=9, just past the new `]`. Empty content
                // still gets six asterisks.
                int maskLength = (endMask - (startMask + startDelimiterLength)) - "******".length();
                message = message.substring(0, startMask + startDelimiterLength) + "******" + message.substring(endMask);
                start = (endMask + endDelimiterLength) - maskLength;
            }

        } else {
            return pattern.matcher(message).replaceAll(replacement);
        }
    }

    /**
     * The NUL separator keeps the type and column parts apart. CUSTOM_DELIMITER falls through to
     * null.
     */
    public static String cacheKey(MaskType mask, String columnName) {
        switch (mask) {
            case KEY_VALUE:
                return "keyvalue\0" + columnName;
            case PARAMETER:
                return "parameter\0" + columnName;
            case HTTP_HEADER:
                return "header\0" + columnName;
            case JSON:
                return "json\0" + columnName;
            case XML:
                return "xml\0" + columnName;
        }
        return null;
    }
}
