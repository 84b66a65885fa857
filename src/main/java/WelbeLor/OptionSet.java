package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Named options in the order they were added; a name may occur more than once. Names are matched
 * without regard to case.
 */
public class OptionSet {
   /**
    * Name-value pairs in a list, so duplicates and order are kept.
    */
   private final List<String[]> options = new ArrayList<>();

   public void add(String name, String value) {
      this.options.add(new String[] {name, value});
   }

   /**
    * The distinct names matching the pattern: a leading '*' matches any start, a trailing '*' any end;
    * without one the name must be equal.
    */
   public String[] findNames(String pattern) {
      List<String> names = new ArrayList<>();
      for (String[] option : this.options) {
         // The first spelling of a name is kept; later ones differing only in case are dropped.
         if (matches(option[0], pattern) && !containsName(names, option[0])) {
            names.add(option[0]);
         }
      }
      return FilterUtils.toArray(names);
   }

   private static boolean matches(String name, String pattern) {
      // A leading '*' is checked first, so "*a*" looks for names ending in "a*", the last star
      // taken literally.
      if (pattern.startsWith("*")) {
         return FilterUtils.endsWith(name, pattern.substring(1), true);
      } else if (pattern.endsWith("*")) {
         String start = pattern.substring(0, pattern.length() - 1);
         // Ignores case; a prefix longer than the name never matches.
         return name.regionMatches(true, 0, start, 0, start.length());
      }
      return name.equalsIgnoreCase(pattern);
   }

   private static boolean containsName(List<String> names, String name) {
      for (String n : names) {
         if (n.equalsIgnoreCase(name)) {
            return true;
         }
      }
      return false;
   }

   /** The first value of the name; null when it is absent. */
   public String getValue(String name) {
      for (String[] option : this.options) {
         if (option[0].equalsIgnoreCase(name)) {
            // The first added value wins over later ones of the same name.
            return option[1];
         }
      }
      return null;
   }

   /** How many times the exact name occurs. */
   public int count(String name) {
      int count = 0;
      for (String[] option : this.options) {
         // Counted without regard to case, like getValue.
         if (option[0].equalsIgnoreCase(name)) {
            ++count;
         }
      }
      return count;
   }
}
