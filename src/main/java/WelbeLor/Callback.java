package WelbeLor;

/**
 * The engine's callback handed to a statement processor along with the statement.
 */
public interface Callback {
}
