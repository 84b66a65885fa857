package WelbeLor;

import java.util.Hashtable;
import java.util.Map;

/**
 * The paging state kept in a request context: the offset (or page) last set for each depth, and the
 * request argument that carries it.
 */
public class PaginationState {
   /**
    * The key under which the offsets live in the context map.
    */
   private static final String OFFSETS = "PaginationOffsets";

   /** The saved offsets by depth (Integer to String), created empty on first use. */
   public static synchronized Hashtable getOffsets(Object context) {
      Map values = (Map)context;
      Hashtable offsets = (Hashtable)values.get(OFFSETS);
      if (offsets == null) {
         offsets = new Hashtable();
         values.put(OFFSETS, offsets);
      }
      return offsets;
   }

   /**
    * Saves the offset of the depth and sets the offset argument of that depth's paged object
    * ("activity_logs/page"); null clears both.
    */
   public static void setNextOffset(RequestContext ctx, String value, int depth) {
      Hashtable offsets = getOffsets(ctx.getContext());
      if (value == null) {
         // depth is boxed to Integer, the key type getOffsets holds.
         offsets.remove(depth);
      } else {
         offsets.put(depth, value);
      }
      // Without this map only the saved offset changes and no argument is set.
      Hashtable depthToInfo = (Hashtable)ContextValues.get(ctx.getContext(), "PaginationDepthToPaginationObjectInfoMap");
      PaginationInfo info = depthToInfo == null ? null : (PaginationInfo)depthToInfo.get(depth);
      if (info != null) {
         // Argument path is the object's name then its offsetArgumentPath: "activity_logs/page".
         ctx.setArgument(info.getName() + "/" + info.getProperty("offsetArgumentPath"), value);
      }
   }
}
