package WelbeLor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A prepared HTTP call: the target URL, the request headers and the timeout. GraphQLRequest sends it.
 */
public class HttpRequest {

	private String url;
	/**
	 * LinkedHashMap keeps first-set order, and a later value for the same name keeps that place.
	 * Names are case-sensitive, so "Content-Type" and "content-type" are two entries.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Zero until set, so an unset timeout waits without limit.
	 */
	private int timeout;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** Sets a header, replacing an earlier value of that name. */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setContentType(String contentType) {
		setHeader("Content-Type", contentType);
	}

	public void setAccept(String accept) {
		setHeader("Accept", accept);
	}

	public void setAuthorization(String authorization) {
		setHeader("Authorization", authorization);
	}

	/** The headers in the order they were first set. */
	public Map<String, String> getHeaders() {
		// This is the live map, so changes made through it reach the request.
		return headers;
	}

	/** The connect and read timeout in seconds; 0 waits without limit. */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public int getTimeout() {
		return timeout;
	}
}
