package WelbeLor;

/**
 * A named source of plan rows.
 */
class PlanSource {
}
