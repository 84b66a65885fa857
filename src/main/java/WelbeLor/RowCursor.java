package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A forward cursor over a snapshot of a table's rows: it starts before the first row, and values are
 * read by column position.
 */
public class RowCursor {
   private final String[] columnNames;
   private final List<DataRow> rows;
   /**
    * -1 is before the first row; rows.size() is past the last.
    */
   private int position = -1;

   public RowCursor(String[] columnNames, List<DataRow> rows) {
      this.columnNames = columnNames;
      // A copy of the list, so later changes to the caller's list do not affect the cursor.
      this.rows = new ArrayList(rows);
   }

   public int getRowCount() {
      return this.rows.size();
   }

   /** Moves to the next row; false when there is none. */
   public boolean next() {
      // The position stops at rows.size(), so calling next past the end keeps returning false.
      if (this.position < this.rows.size()) {
         ++this.position;
      }

      return this.position < this.rows.size();
   }

   public boolean moveNext() {
      return this.next();
   }

   /** The value of the column at that position in the current row; null when there is none. */
   public String getString(int column) {
      // An out-of-range column, or a cursor before or past the rows, gives null rather than an
      // exception.
      if (column < 0 || column >= this.columnNames.length || this.position < 0 || this.position >= this.rows.size()) {
         return null;
      }

      return this.rows.get(this.position).get(this.columnNames[column]);
   }

   public String getValue(int column) {
      return this.getString(column);
   }

   public boolean hasValue(int column) {
      return this.getString(column) != null;
   }

   /** The position of the named column (any case); -1 when there is none. */
   public int indexOf(String name) {
      for(int index = 0; index < this.columnNames.length; ++index) {
         // When names differ only in case, the first match wins.
         if (this.columnNames[index].equalsIgnoreCase(name)) {
            return index;
         }
      }

      return -1;
   }

   public int findColumn(String name) {
      return this.indexOf(name);
   }

   public String[] getColumnNames() {
      return this.columnNames;
   }

   /** Ends the cursor; it reads no row after that. */
   public void close() {
      // Moving past the end makes next() return false and getString return null.
      this.position = this.rows.size();
   }
}
