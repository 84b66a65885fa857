package WelbeLor;

/**
 * Makes the options of a request.
 */
public class OptionsFactory {

	/** New, empty request options. */
	public RequestOptions create() {
		// A new object each call; nothing is shared between requests.
		return new RequestOptions();
	}
}
