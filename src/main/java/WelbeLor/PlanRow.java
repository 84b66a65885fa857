package WelbeLor;

/**
 * A row flowing through a query plan.
 */
class PlanRow {
}
