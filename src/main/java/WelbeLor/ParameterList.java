package WelbeLor;

import java.util.ArrayList;

/**
 * The parameters of a call, in order: a function's arguments or a mutation's parameters.
 */
public class ParameterList extends ArrayList<Object>
{
  /**
   * The same as size(); the entries are plain Objects, and callers cast them.
   */
  public int getCount()
  {
    return size();
  }
}
