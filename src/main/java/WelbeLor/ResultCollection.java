package WelbeLor;

/**
 * A collection of results of row type R, key type K and options type O, bound to its context.
 */
class ResultCollection<R, K, O>
{
  private final ResultContext context;
  
  public ResultCollection(ResultContext aContext)
  {
    // The context is kept as given, null included.
    context = aContext;
  }
}
