package WelbeLor;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The parts of a URL, parsed with java.net.URI.
 */
public class UrlParser {

	private final URI uri;

	public UrlParser(String url) throws URISyntaxException {
		// Text that is not a valid URI fails here, so a built parser always holds one.
		this.uri = new URI(url);
	}

	/** The scheme, such as "https"; null when the URL names none. */
	public String getScheme() {
		return uri.getScheme();
	}

	/** The host name; null when the URL has none. */
	public String getHost() {
		return uri.getHost();
	}
}
