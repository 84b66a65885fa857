package WelbeLor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the write plug-ins need from a source query's text.
 */
public class ModelUtils {
  /**
   * The name runs up to whitespace, a comma, a semicolon or a parenthesis.
   */
  private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([^\\s,;()]+)", Pattern.CASE_INSENSITIVE);

  /** The table named after FROM ("SELECT Name FROM [Tasks#TEMP]" gives Tasks#TEMP), null when none is. */
  public static String tableNameOf(String sourceQuery) {
    Matcher matcher = FROM.matcher(sourceQuery == null ? "" : sourceQuery);
    // Only the first FROM counts, even one inside a subquery.
    return matcher.find() ? FilterUtils.normalizeName(matcher.group(1)) : null;
  }
}
