package WelbeLor;

/**
 * The context a result collection belongs to.
 */
class ResultContext
{
}
