package WelbeLor;

/**
 * Conditions joined by AND.
 */
public class Clause extends ExprList<Condition> {
}
