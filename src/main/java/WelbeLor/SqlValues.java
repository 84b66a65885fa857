package WelbeLor;

/**
 * Special values of the SQL engine.
 */
public final class SqlValues {
   /** SQL NULL as a function's result, told apart from "no value". */
   public static final Object NULL_VALUE = new Object() {
      // Compared by identity; toString only gives it a readable form.
      @Override
      public String toString() {
         return "NULL";
      }
   };

   private SqlValues() {
   }
}
