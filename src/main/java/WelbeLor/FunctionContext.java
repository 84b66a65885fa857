package WelbeLor;

/**
 * The context a scalar function is declared in.
 */
public class FunctionContext {
}
