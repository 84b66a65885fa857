package WelbeLor;

/**
 * A key of a plan index.
 */
class IndexKey {
}
