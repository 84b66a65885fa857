package WelbeLor;

/**
 * Receives the rows a request reads from its response, one call per row.
 */
public interface RowCallback {
   /**
    * A DriverException thrown here is recorded by ResponseReader as a response error, and reading
    * continues.
    */
   void addRow(DataRow row) throws DriverException;
}
