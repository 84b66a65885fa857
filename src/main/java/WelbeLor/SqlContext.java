package WelbeLor;

/**
 * The context a statement is rewritten in; rewriters pass it on to the statements they visit.
 */
public class SqlContext {
}
