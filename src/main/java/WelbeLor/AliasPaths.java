package WelbeLor;

/**
 * Puts column names into GraphQL selection paths as aliases and reads the aliased response paths
 * back.
 */
public class AliasPaths
{
  /** The path with the column as the alias of its last field: "a/b" with Col gives "a/Col:b". */
  public static String applyAlias(String relativePath, String columnName)
  {
    // Without a slash, slash is -1 and the whole path is the field: "id" with Name gives
    // "Name:id".
    int slash = relativePath.lastIndexOf('/');
    return relativePath.substring(0, slash + 1) + cleanName(columnName) + ":" + relativePath.substring(slash + 1);
  }
  
  /**
   * The response path of a selection path: each "Alias:field" segment is answered under its alias,
   * so "/x/A:f/B:g" gives "x/A/B".
   */
  public static String toAliasPath(String path)
  {
    StringBuilder result = new StringBuilder();
    for (String segment : FilterUtils.split(path, true, "/", true))
    {
      int colon = segment.indexOf(':');
      if (result.length() > 0) {
        result.append('/');
      }
      // Only aliases are trimmed and cleaned; a segment without a colon is kept as it is.
      result.append(colon < 0 ? segment : cleanName(segment.substring(0, colon).trim()));
    }
    return result.toString();
  }
  
  /** A legal GraphQL name: other characters become "_", and a leading digit gets a "_" before it. */
  private static String cleanName(String name)
  {
    // Each non-ASCII UTF-16 char also becomes "_". "a-b" gives "a_b" and "9x" gives "_9x"; an
    // empty name stays empty.
    String clean = name.replaceAll("[^A-Za-z0-9_]", "_");
    return (clean.length() > 0) && Character.isDigit(clean.charAt(0)) ? "_" + clean : clean;
  }
}
