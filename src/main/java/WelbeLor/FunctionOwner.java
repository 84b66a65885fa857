package WelbeLor;

/**
 * The object a scalar function belongs to.
 */
public class FunctionOwner {
}
