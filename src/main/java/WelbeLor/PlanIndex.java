package WelbeLor;

/**
 * An index of plan values of type V by keys of type K.
 */
class PlanIndex<K, V> {
}
