package WelbeLor;

/**
 * How a value reaches the request: as ids to fetch by (BY_ID), as a plain argument (ARGUMENT), or
 * as JSON text (JSON).
 */
public enum FetchMode
{
	BY_ID,
	ARGUMENT,
	JSON
}
