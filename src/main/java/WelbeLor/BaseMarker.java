/*
 * Declares a package-private subclass of Marker that adds no members of its own.
 */
package WelbeLor;

class BaseMarker extends Marker {}
