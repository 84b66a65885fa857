package WelbeLor;

/**
 * The rows a query returned, with their columns.
 */
public interface QueryResult {
   /**
    * The columns, in the order every row's values follow.
    */
   ColumnMeta[] getColumns();

   int getRowCount();

   /** The values of a row, in the order of getColumns(). */
   Object[] getRow(int index);
}
