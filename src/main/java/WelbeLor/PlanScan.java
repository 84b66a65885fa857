package WelbeLor;

/**
 * A scan over a plan source.
 */
class PlanScan {
}
