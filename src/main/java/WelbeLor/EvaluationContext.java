package WelbeLor;

/**
 * The context a function's arguments are evaluated in.
 */
public class EvaluationContext {
}
