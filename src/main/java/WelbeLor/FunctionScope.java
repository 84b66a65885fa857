package WelbeLor;

/**
 * The scope in which a scalar function is visible.
 */
public class FunctionScope {
}
