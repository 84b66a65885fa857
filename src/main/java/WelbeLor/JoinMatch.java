package WelbeLor;

/**
 * The match of two plan rows in a join.
 */
class JoinMatch {
}
