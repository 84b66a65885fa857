package WelbeLor;

/**
 * The options of one request, as OptionsFactory makes them: the same named values as a RequestContext.
 */
public class RequestOptions extends RequestContext {
}
