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
    // Rows and errors are read first, even when there is no root path or collector for records.
    readRows(json);
    if ((rootPath == null) || (collector == null)) {
      return;
    }
    // The first segment names the body itself.
    JsonNode node = find(json, rootPath, 1);
    // An absent root or JSON null adds no record; any other non-array node, a scalar too, is one
    // record.
    if ((node.isMissingNode()) || (node.isNull())) {
      return;
    }
    // Each array element is its own record, in array order; an empty array adds none.
    if (node.isArray()) {
      for (JsonNode element : node) {
        collector.add(new JsonRecord(element));
      }
    } else {
      collector.add(new JsonRecord(node));
    }
  }
  
  /**
   * Starts empty, so with no mappings each row is created with no values.
   */
  private java.util.Hashtable<String, String> columnMappings = new java.util.Hashtable<>();
  /**
   * Rows by default; false sends values to the result listener instead.
   */
  private boolean rowMode = true;
  private boolean streaming;
  private boolean lenient;
  private ResponseFormat format = ResponseFormat.JSON;
  private ResponseHandler responseHandler;
  private java.util.ArrayList<String> rootPaths;
  private ResultListener resultListener;
  
  /** Response paths ("/json/data/_0_/Id") and the columns their values go to. */
  public void setColumnMappings(java.util.Hashtable columnMappings)
  {
    this.columnMappings = columnMappings;
  }
  
  /** Rows go to the context's row callback; otherwise values go to the result listener. */
  public void setRowMode(boolean rowMode)
  {
    this.rowMode = rowMode;
  }
  
  /** The whole body is read once it has arrived; streaming is kept as the caller's choice. */
  public void setStreaming(boolean streaming)
  {
    this.streaming = streaming;
  }
  
  public void setLenient(boolean lenient)
  {
    this.lenient = lenient;
  }
  
  public void setFormat(ResponseFormat format)
  {
    this.format = format;
  }
  
  /** The handler that reads the response's errors. */
  public void setResponseHandler(ResponseHandler responseHandler)
  {
    this.responseHandler = responseHandler;
  }
  
  /** The paths whose objects, or array elements, are rows ("/json/data/create_item"). */
  public void setRootPaths(java.util.ArrayList<String> rootPaths)
  {
    this.rootPaths = rootPaths;
  }
  
  public void setResultListener(ResultListener resultListener)
  {
    this.resultListener = resultListener;
  }
  
  /**
   * Hands the errors to the handler and makes the rows of the root paths: each element of an array,
   * or the object or non-null value, is a new row holding the mapped values below it (objects and
   * arrays as JSON text). A null or absent root gives no row.
   */
  private void readRows(JsonNode json)
  {
    if (responseHandler != null) {
      responseHandler.read(json);
    }
    if (rootPaths == null) {
      return;
    }
    for (String path : rootPaths)
    {
      // Skips the first segment, which names the whole body.
      JsonNode node = find(json, path, 1);
      // One row per element, none for an empty array.
      if (node.isArray()) {
        for (JsonNode element : node) {
          readRow(path, element);
        }
      } else if (!node.isMissingNode() && !node.isNull()) {
        readRow(path, node);
      }
    }
  }
  
  private void readRow(String rootPath, JsonNode node)
  {
    DataRow row = RowFactory.create();
    for (java.util.Map.Entry<String, String> mapping : columnMappings.entrySet())
    {
      // The slash keeps a root such as "/json/data/a" from taking the mappings of "/json/data/ab".
      if (!mapping.getKey().startsWith(rootPath + "/")) {
        continue;
      }
      // The rest of the key is read below the row's node: key "/json/data/_0_/Id" under root
      // "/json/data/_0_" reads "/Id".
      JsonNode value = find(node, mapping.getKey().substring(rootPath.length()), 0);
      // An absent value leaves the column unset, while JSON null sets it to null.
      if (value.isMissingNode()) {
        continue;
      }
      // Scalars give their text; objects and arrays give their JSON text.
      String text = value.isNull() ? null : (value.isValueNode() ? value.asText() : value.toString());
      if (rowMode) {
        row.set(mapping.getValue(), text);
      } else if (resultListener != null) {
        resultListener.setValue(context, mapping.getValue(), text);
      }
    }
    // The row is handed on even when no mapping matched it.
    if (rowMode && (context.getRowCallback() != null))
    {
      try
      {
        context.getRowCallback().addRow(row);
      }
      catch (DriverException e)
      {
        // A callback failure becomes a response error and reading goes on with the next row;
        // without a handler it is dropped.
        if (responseHandler != null) {
          responseHandler.addError(e);
        }
      }
    }
  }
  
  /** The node at a path below the node, skipping the path's first segments (1 for "/json/..."). */
  static JsonNode find(JsonNode node, String path, int skip)
  {
    // Segments before skip are ignored: with skip 1, "/json/data/me" reads data, then me.
    String[] segments = FilterUtils.split(path, true, "/", true);
    for (int i = skip; i < segments.length; i++) {
      // path() never returns null, so a missing step yields a missing node through the remaining
      // steps.
      node = node.path(segments[i]);
    }
    return node;
  }
}
