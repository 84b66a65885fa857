package WelbeLor;

/**
 * A node of a query plan.
 */
interface PlanNode {
}
