package WelbeLor;

import java.util.Map;

/**
 * Reads the named values of a request context (the object RequestContext.getContext() returns).
 */
public class ContextValues {
   /** The value of the key; null when it is absent. */
   public static Object get(Object context, String key) {
      // The context must be a Map. Any other object throws ClassCastException, and a null context
      // throws NullPointerException.
      return ((Map)context).get(key);
   }
}
