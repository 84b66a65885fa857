/*
 * Sends one POST and turns the answer into a Response or a DriverException. execute opens a new
 * HttpURLConnection from the HttpRequest's URL, headers and timeout, writes the body, and reads
 * the status, body and headers into response. It then parses the body as JSON and passes any
 * object to the reader before the error checks run, so the reader also sees the data of a call
 * that then fails. close drops the connection that execute leaves open.
 */
package WelbeLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A GraphQL call: POSTs its JSON body with the headers of an HttpRequest, hands the JSON answer to a
 * ResponseReader and fails when the server answers an error status or an "errors" list.
 */
public class GraphQLRequest
{
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final HttpRequest request;
  private final ResponseReader reader;
  private String body;
  private HttpURLConnection connection;
  private Response response = new Response(0, new Hashtable<>(), "");
  
  public GraphQLRequest(HttpRequest request, ResponseReader reader)
  {
    this.request = request;
    this.reader = reader;
  }
  
  /** The JSON text sent as it is. */
  public void setBody(String body)
  {
    this.body = body;
  }
  
  /** The last answer; before one arrives, status 0 and no headers. */
  public Response getResponse()
  {
    return response;
  }
  
  public void execute()
    throws DriverException
  {
    String text;
    try
    {
      connection = (HttpURLConnection)new URL(request.getUrl()).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      // The timeout is given in seconds and the connection takes milliseconds, so 30 becomes
      // 30000; 0 stays 0, which HttpURLConnection treats as no limit.
      connection.setConnectTimeout(request.getTimeout() * 1000);
      connection.setReadTimeout(request.getTimeout() * 1000);
      for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      try (OutputStream out = connection.getOutputStream()) {
        out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
      }
      int status = connection.getResponseCode();
      // A status of 400 or more puts its body on the error stream, and that stream can be null
      // when there is no body, so text becomes "".
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (in != null) {
        in.close();
      }
      Hashtable<String, String> headers = new Hashtable<>();
      for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
        // The status line comes under a null name.
        if (header.getKey() != null) {
          // Names are lower-cased so callers can look them up in one case; each name keeps a
          // single value.
          headers.put(header.getKey().toLowerCase(), connection.getHeaderField(header.getKey()));
        }
      }
      // Set only after the whole answer has been read, so an IOException above leaves the previous
      // answer in place.
      response = new Response(status, headers, text);
    }
    catch (IOException e)
    {
      throw ErrorFactory.wrap(e);
    }
    // Only 2xx counts as success; a 304, for example, fails the call.
    boolean success = (response.getStatus() >= 200) && (response.getStatus() < 300);
    JsonNode json = null;
    try
    {
      json = MAPPER.readTree(text);
    }
    catch (IOException e)
    {
      // A body that is not JSON is an error only on success; a failed call then reports "HTTP
      // <status>" instead.
      if (success) {
        throw ErrorFactory.wrap(e);
      }
    }
    if ((json != null) && (json.isObject())) {
      reader.read(json);
    }
    JsonNode errors = json == null ? null : json.get("errors");
    // A 200 answer that has a non-empty "errors" list still fails.
    if ((!success) || ((errors != null) && (errors.size() > 0)))
    {
      String message = null;
      if ((errors != null) && (errors.size() > 0)) {
        message = errors.get(0).path("message").asText(null);
      } else if (json != null) {
        message = json.path("error_message").asText(null);
      }
      // For example, a 502 with no message gives "HTTP 502" with code 502; a 2xx answer with
      // errors gets no code.
      DriverException error = new DriverException(FilterUtils.coalesce(message, "HTTP " + response.getStatus()));
      if (!success) {
        error.setCode(response.getStatus());
      }
      throw error;
    }
  }
  
  /** Releases the connection. */
  public void close()
  {
    if (connection != null)
    {
      connection.disconnect();
      // Setting it to null makes a second close do nothing.
      connection = null;
    }
  }
  
  /** The answer to a request: status, headers (names lower-cased) and body. */
  public static class Response
  {
    private final int status;
    private final Hashtable<String, String> headers;
    private final String body;
    
    Response(int status, Hashtable<String, String> headers, String body)
    {
      this.status = status;
      this.headers = headers;
      this.body = body;
    }
    
    public int getStatus()
    {
      return status;
    }
    
    public Hashtable<String, String> getHeaders()
    {
      return headers;
    }
    
    public String getBody()
    {
      return body;
    }
  }
}
