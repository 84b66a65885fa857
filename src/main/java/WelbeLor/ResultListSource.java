package WelbeLor;

/**
 * Marks a type as a source of result lists.
 */
interface ResultListSource
{
}
