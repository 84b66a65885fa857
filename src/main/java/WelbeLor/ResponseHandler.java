package WelbeLor;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the errors of a GraphQL response. Each entry of "errors", or a top-level error the older
 * form gives ("error_message", "error_code"), becomes a DriverException: its message from the first
 * message path that has one, its code text (extensions.code, else the first code path) as the
 * "code" property. An error whose path starts at a batch alias ("_1_") is a DataError whose "Path"
 * detail starts with the line number ("1_").
 */
public class ResponseHandler
{
  private final String[] messagePaths;
  private final String[] codePaths;
  /**
   * Filled by read and addError in arrival order; getErrors hands out this list itself.
   */
  private final ArrayList<DriverException> errors = new ArrayList();
  
  /** The paths start with /json/; those under /json/errors/ are read in each entry of the list. */
  public ResponseHandler(String[] messagePaths, String[] codePaths)
  {
    this.messagePaths = messagePaths;
    this.codePaths = codePaths;
  }
  
  /** The first error, null when there is none. */
  public DriverException getError()
  {
    return errors.isEmpty() ? null : errors.get(0);
  }
  
  /** The errors in the order the response gives them; empty when there are none. */
  public ArrayList<DriverException> getErrors()
  {
    return errors;
  }
  
  /** Adds an error met while reading the response. */
  public void addError(DriverException error)
  {
    errors.add(error);
  }
  
  /** Reads the errors of the parsed response body. */
  public void read(JsonNode json)
  {
    // path() gives a missing node for an absent key, which iterates as empty and has size 0, so no
    // null check is needed.
    JsonNode list = json.path("errors");
    for (JsonNode entry : list) {
      // The code comes from extensions.code, empty when absent; the entry's path decides whether
      // the error is a DataError.
      errors.add(toError(entry, "/json/errors/", entry.path("extensions").path("code").asText(""), entry.path("path")));
    }
    // With no errors list, the body's own top-level message is tried; it is kept only when a
    // message was found, so a body without one adds nothing.
    if (list.size() == 0)
    {
      DriverException error = toError(json, "/json/", "", null);
      if (!FilterUtils.isEmpty(error.getMessage())) {
        errors.add(error);
      }
    }
  }
  
  private DriverException toError(JsonNode node, String prefix, String code, JsonNode path)
  {
    String message = firstValue(node, prefix, messagePaths);
    // The extensions code passed in is preferred; the code paths are the fallback.
    code = FilterUtils.coalesce(code, firstValue(node, prefix, codePaths));
    DriverException error;
    // Only the first path element can mark a batch alias; a missing or empty path gives a plain
    // DriverException.
    String first = (path == null) || (path.size() == 0) ? "" : path.get(0).asText();
    // String.matches anchors both ends, so the whole element must be underscore, digits,
    // underscore, e.g. "_12_".
    if (first.matches("_\\d+_"))
    {
      // Dropping the leading underscore keeps the line number with its trailing underscore: path
      // ["_1_", "create", "name"] gives "1_/create/name".
      StringBuilder text = new StringBuilder(first.substring(1));
      for (int i = 1; i < path.size(); i++) {
        text.append('/').append(path.get(i).asText());
      }
      HashMap<String, String> details = new HashMap();
      details.put("Path", text.toString());
      error = new DataError(message, details);
    }
    else
    {
      error = new DriverException(message);
    }
    if (!FilterUtils.isEmpty(code))
    {
      error.setProperty("code", code);
      // The code text is kept in "code" either way; toInt is given 0 as its fallback for the
      // numeric code.
      error.setCode(FilterUtils.toInt(code, 0));
    }
    return error;
  }
  
  /** The first non-empty value of the paths that start with the prefix, read below the node. */
  private static String firstValue(JsonNode node, String prefix, String[] paths)
  {
    for (String path : paths)
    {
      // The rest of each path is read below the node, e.g. "/json/errors/message" read in an entry
      // looks up "message".
      if (!path.startsWith(prefix)) {
        continue;
      }
      JsonNode value = ResponseReader.find(node, path.substring(prefix.length()), 0);
      // Objects, arrays and empty values are passed over, so a later path can supply the text.
      if (value.isValueNode() && !FilterUtils.isEmpty(value.asText())) {
        return value.asText();
      }
    }
    return null;
  }
}
