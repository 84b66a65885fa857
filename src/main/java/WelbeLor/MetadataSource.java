package WelbeLor;

/**
 * A source of table metadata: the tables a caller described and their columns.
 */
public interface MetadataSource {
   /** The described table of that name, null when there is none. */
   Board getTable(String name);

   /** The columns of the described table, null when there is none. */
   ColumnMeta[] getTableColumns(String name);
}
