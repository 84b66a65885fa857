/*
 * Wraps another HttpInterceptor and adds page-by-page continuation. processResponse reads the
 * exchange's options to raise paginationDepth and, for total-count paging, to record totalCount.
 * prepareRequest later uses those fields, with maps from the request context, to compute the next
 * page number or offset and stores it through PaginationState. Both fields persist across calls,
 * so prepareRequest adds nothing until a response has set a positive depth, and both methods call
 * the delegate last.
 */
package WelbeLor;

import java.util.Hashtable;

public class PaginationInterceptor implements HttpInterceptor {
   private final HttpInterceptor delegate;
   /**
    * Zero means no pagination level is known yet.
    */
   private int paginationDepth = 0;
   /**
    * -1 means no total has been reported, which turns off the stop check in prepareRequest.
    */
   private int totalCount = -1;

   public PaginationInterceptor(HttpInterceptor delegate) {
      this.delegate = delegate;
   }

   @Override
   public void prepareRequest(RequestContext ctx) throws HttpProcessingException {
      if (this.paginationDepth > 0) {
         Hashtable depthToInfo = (Hashtable)ContextValues.get(ctx.getContext(), "PaginationDepthToPaginationObjectInfoMap");
         if (depthToInfo != null && depthToInfo.containsKey(this.paginationDepth)) {
            Hashtable offsets = PaginationState.getOffsets(ctx.getContext());
            PaginationInfo info = (PaginationInfo)depthToInfo.get(this.paginationDepth);
            boolean allowPageNext = true;
            String nextValue = null;
            // The last /-separated segment of the configured path is the parameter name, e.g.
            // body/paging/page gives page.
            String[] pathSegments = FilterUtils.split(info.getProperty("offsetArgumentPath"), true, "/");
            String param = pathSegments[pathSegments.length - 1];
            int defaultOffset = Integer.parseInt(info.getProperty("offsetArgumentDefaultValue"));
            int offsetValue = FilterUtils.toInt((String)offsets.get(this.paginationDepth), defaultOffset);
            if (FilterUtils.equalsIgnoreCase(param, "page")) {
               nextValue = FilterUtils.valueOf(offsetValue + 1);
            } else if (FilterUtils.contains(PaginationInfo.OFFSET_PARAMETER_NAMES, param, true)) {
               // Example: a stored offset of 20 plus a page size of 10 gives 30.
               int nextOffset = offsetValue + (Integer)((Hashtable)ContextValues.get(ctx.getContext(), "PaginationDepthToPageSizesMap")).get(this.paginationDepth);
               // stop paging once the offset passes the reported total
               if (this.totalCount != -1) {
                  // With totalCount 30 and a next offset of 30, a zero default stops paging (30 <
                  // 30 is false), while any other default allows it (30 <= 30).
                  allowPageNext = defaultOffset == 0 ? nextOffset < this.totalCount : nextOffset <= this.totalCount;
               }

               nextValue = FilterUtils.valueOf(nextOffset);
            }

            // When nextValue stays null because the parameter name is unrecognised, null is still
            // passed on.
            if (allowPageNext) {
               PaginationState.setNextOffset(ctx, nextValue, this.paginationDepth);
            }
         }
      }

      this.delegate.prepareRequest(ctx);
   }

   @Override
   public void processResponse(HttpExchange exchange) throws HttpProcessingException {
      OptionSet httpOptions = exchange.getOptions();
      int page;
      int totalPages;
      // Options ending in Pagination_Depth take precedence, and depth becomes the largest
      // non-empty value among them.
      if (httpOptions.findNames("*Pagination_Depth").length > 0) {
         for (String depthOption : httpOptions.findNames("*Pagination_Depth")) {
            if (!FilterUtils.isNullOrEmpty(httpOptions.getValue(depthOption))) {
               this.paginationDepth = Math.max(this.paginationDepth, Integer.parseInt(httpOptions.getValue(depthOption)));
            }
         }
      } else {
         page = 1;
         if (httpOptions.findNames("hasnextpage_*").length > 0) {
            // Scans hasnextpage_1, hasnextpage_2 and so on until one is missing, raising depth to
            // the highest page flagged true.
            while(httpOptions.count("hasnextpage_" + page) == 1) {
               if (FilterUtils.toBoolean(httpOptions.getValue("hasnextpage_" + page), false)) {
                  this.paginationDepth = Math.max(page, this.paginationDepth);
               }

               ++page;
            }
         } else if (httpOptions.findNames("totalCount_*").length > 0) {
            // Unlike the other branches this one overwrites, so the last consecutive totalCount_N
            // sets both totalCount and depth.
            while(httpOptions.count("totalCount_" + page) == 1) {
               this.totalCount = Integer.parseInt(httpOptions.getValue("totalCount_" + page));
               this.paginationDepth = page;
               ++page;
            }
         } else {
            while(httpOptions.count("totalPages_" + page) == 1) {
               totalPages = Integer.parseInt(httpOptions.getValue("totalPages_" + page));
               int currentPage = Integer.parseInt(httpOptions.getValue("currentPage_" + page));
               // A page whose current number is below its total has more to fetch. Example:
               // currentPage_1 = 2 and totalPages_1 = 5 raise depth to 1.
               if (currentPage < totalPages) {
                  this.paginationDepth = Math.max(page, this.paginationDepth);
               }

               ++page;
            }
         }
      }

      this.delegate.processResponse(exchange);
   }
}
