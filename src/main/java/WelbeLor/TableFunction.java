package WelbeLor;

/**
 * A table-valued function used as a FROM table.
 */
public class TableFunction {
}
