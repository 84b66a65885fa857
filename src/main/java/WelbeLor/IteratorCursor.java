/*
 * Adapts an Iterator to ObjectCursor: moveNext advances and caches the element, which getCurrent
 * returns (null before the first move).
 */
package WelbeLor;

import java.util.Iterator;

class IteratorCursor
  implements ObjectCursor
{
  private Iterator iterator = null;
  private Object current = null;
  
  IteratorCursor(Iterator iterator)
  {
    this.iterator = iterator;
  }
  
  @Override
  public boolean moveNext()
  {
    if (!iterator.hasNext()) {
      return false;
    }
    current = iterator.next();
    return true;
  }
  
  @Override
  public Object getCurrent()
  {
    return current;
  }
}
