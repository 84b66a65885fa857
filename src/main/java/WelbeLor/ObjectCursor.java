package WelbeLor;

/**
 * A forward-only cursor over objects: moveNext advances, getCurrent gives the value reached.
 */
interface ObjectCursor
{
  /**
   * getCurrent reads the value the last moveNext reached.
   */
  boolean moveNext();
  
  Object getCurrent();
}
