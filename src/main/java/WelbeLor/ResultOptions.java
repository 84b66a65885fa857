package WelbeLor;

/**
 * Options of a result collection.
 */
class ResultOptions
{
}
