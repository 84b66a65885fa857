/*
 * Binds ResultCollection to row, object and option types without adding behavior.
 */
package WelbeLor;

class QueryResultList
  extends ResultCollection<ResultRow, Object, ResultOptions>
  implements ResultListSource
{
  public QueryResultList(ResultContext context)
  {
    super(context);
  }
}
