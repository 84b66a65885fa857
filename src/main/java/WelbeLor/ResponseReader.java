package WelbeLor;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Reads a JSON response: the node at the root path ("/json/data/me", where "/json" is the whole body)
 * gives one record if it is an object and one per element if it is an array; each record goes to the
 * collector.
 */
public class ResponseReader
{
  private final RequestContext context;
  private String rootPath;
  private ResultCollector collector;
  
  public ResponseReader(RequestContext context)
  {
    this.context = context;
  }
  
  public void setRootPath(String rootPath)
  {
    this.rootPath = rootPath;
  }
  
  public void setCollector(ResultCollector collector)
  {
    this.collector = collector;
  }
  
  /** Reads the parsed body; a root path that is absent or null gives no record. */
  void read(JsonNode json)
  {
    if ((rootPath == null) || (collector == null)) {
      return;
    }
    JsonNode node = json;
    String[] segments = FilterUtils.split(rootPath, true, "/", true);
    // The first segment names the body itself.
    for (int i = 1; (i < segments.length) && (node != null); i++) {
      node = node.get(segments[i]);
    }
    if ((node == null) || (node.isNull())) {
      return;
    }
    if (node.isArray()) {
      for (JsonNode element : node) {
        collector.add(new JsonRecord(element));
      }
    } else {
      collector.add(new JsonRecord(node));
    }
  }
}
