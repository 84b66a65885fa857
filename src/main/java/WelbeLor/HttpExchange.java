package WelbeLor;

/**
 * One request and its response as the interceptors see it after the response: the options the
 * response set (paging markers such as hasnextpage_1).
 */
public class HttpExchange {
   private final OptionSet options;

   /**
    * Holds only the options; the status and body are not passed on to interceptors.
    */
   public HttpExchange(OptionSet options) {
      this.options = options;
   }

   public OptionSet getOptions() {
      return this.options;
   }
}
