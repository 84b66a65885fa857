package WelbeLor;

/**
 * A statement that returns rows: a SELECT or a UNION.
 */
public abstract class QueryStatement extends SqlStatement {
}
