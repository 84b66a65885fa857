package WelbeLor;

/**
 * Creates the rows that results are written to.
 */
public class RowFactory {

    public static DataRow create() {
        // A new empty row on each call, never a shared one.
        return new DataRow();
    }
}
