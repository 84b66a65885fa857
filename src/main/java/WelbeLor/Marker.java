package WelbeLor;

/**
 * Base type of markers.
 */
class Marker {}
