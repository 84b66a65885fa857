package WelbeLor;

import java.util.ArrayList;

/**
 * An ordered list of nodes of a statement: select items, tables, conditions, arguments.
 */
public class ExprList<T> extends ArrayList<T> {
}
