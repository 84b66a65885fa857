package WelbeLor;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a batch's columns: a column that may take a single value and holds the same value in every
 * row becomes a scalar; any other column becomes a list of its per-row values.
 */
public class BatchValueSplitter {
   /**
    * Reads the cursor's remaining rows; scalarColumns names the columns bound to a non-list
    * argument.
    */
   public static Result split(RowCursor cursor, TempTableSource source, String[] scalarColumns) {
      String[] names = cursor.getColumnNames();
      // Sized by getRowCount, so the cursor must not yield more rows than that.
      String[][] values = new String[names.length][cursor.getRowCount()];
      int row = 0;

      while(cursor.next()) {
         for(int index = 0; index < names.length; ++index) {
            values[index][row] = cursor.getString(index);
         }

         ++row;
      }

      Result result = new Result();

      for(int index = 0; index < names.length; ++index) {
         // Names are taken from source.columns by position, so its order must match the cursor's
         // columns.
         String name = source.columns[index].getName();
         boolean same = true;

         // Each row's value is compared with the first row's.
         for(int other = 1; other < row; ++other) {
            same &= FilterUtils.equalsExact(values[index][0], values[index][other]);
         }

         // With no rows read, every column goes to listValues.
         if (same && row > 0 && FilterUtils.contains(scalarColumns, name, true)) {
            result.scalarValues.put(name, values[index][0]);
         } else {
            result.listValues.put(name, values[index]);
         }
      }

      return result;
   }

   /** The scalar values and the per-row lists, by column name. */
   public static class Result {
      public Map<String, String> scalarValues = new HashMap();
      public Map<String, String[]> listValues = new HashMap();
   }
}
