package WelbeLor;

/**
 * Reads a column's mutation path: "column_values/status" is argument column_values, field status.
 */
public class MutationPaths {
   /** The argument and the rest of the path after the first "/", null when there is none. */
   public static String[] splitPath(String path) {
      int slash = path.indexOf('/');
      // Only the first slash splits: "a/b/c" gives a and "b/c"; "a/" gives a and an empty rest,
      // not null.
      return slash < 0 ? new String[]{path, null} : new String[]{path.substring(0, slash), path.substring(slash + 1)};
   }
}
