package WelbeLor;

import java.util.ArrayList;

/**
 * The parameters a caller passes to a procedure, in order.
 */
public class ParameterValues
  extends ArrayList<ParameterValue>
{
}
