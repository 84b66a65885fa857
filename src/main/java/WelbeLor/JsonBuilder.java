package WelbeLor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Builds a JSON object from paths. The first segment of a path names the root and is not printed
 * ("/json/query", "column_values/status"); later segments are member names, and a "[n]" suffix is
 * the n-th element of an array, counted from 0 ("/json/user_ids[1]").
 */
public class JsonBuilder
{
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final ObjectNode root = JsonNodeFactory.instance.objectNode();
  /**
   * False by default, which gives compact output.
   */
  private boolean indent;
  
  /**
   * Sets the value at the path; kind is a ValueSource constant: STRING a JSON string, NUMBER a
   * number, RAW and JSON the text as a JSON value, NULL (or a null value) JSON null.
   */
  public void put(String path, String value, int kind)
  {
    JsonNode node;
    // A null value becomes JSON null whatever the kind.
    if ((value == null) || (kind == ValueSource.NULL)) {
      node = JsonNodeFactory.instance.nullNode();
    } else if (kind == ValueSource.NUMBER) {
      // Text that is not a number stays a string rather than failing.
      node = toNumber(value);
    } else if ((kind == ValueSource.RAW) || (kind == ValueSource.JSON)) {
      node = parse(value);
    } else {
      node = JsonNodeFactory.instance.textNode(value);
    }
    set(path, node);
  }
  
  /** Sets JSON text as the value at the path. */
  public void putString(String path, String json)
  {
    put(path, json, ValueSource.JSON);
  }
  
  public void putWithMode(String path, String value, FetchMode mode)
  {
    // Only JSON mode parses the text; every other mode writes a string.
    put(path, value, mode == FetchMode.JSON ? ValueSource.JSON : ValueSource.STRING);
  }
  
  public void setIndent(boolean indent)
  {
    this.indent = indent;
  }
  
  public void setPrettyPrint(boolean prettyPrint)
  {
    setIndent(prettyPrint);
  }
  
  /** The JSON text; "" when nothing was put. */
  @Override
  public String toString()
  {
    if (root.isEmpty()) {
      return "";
    }
    return indent ? root.toPrettyString() : root.toString();
  }
  
  private static JsonNode toNumber(String value)
  {
    try
    {
      // BigDecimal takes integers and decimals of any size, so "12345678901234567890" is not cut
      // down to a long.
      return JsonNodeFactory.instance.numberNode(new BigDecimal(value.trim()));
    }
    catch (NumberFormatException e)
    {
      return JsonNodeFactory.instance.textNode(value);
    }
  }
  
  /** JSON text as a node; text that is not JSON stays a string. */
  private static JsonNode parse(String value)
  {
    try
    {
      return MAPPER.readTree(value);
    }
    catch (JsonProcessingException e)
    {
      return JsonNodeFactory.instance.textNode(value);
    }
  }
  
  private void set(String path, JsonNode value)
  {
    // The steps below the root: member names (String) and array indexes (Integer).
    ArrayList<Object> steps = new ArrayList();
    String[] segments = FilterUtils.split(path, true, "/", true);
    // Starts at 1 because the first segment names the root and adds no step.
    for (int i = 1; i < segments.length; i++)
    {
      String segment = segments[i];
      int bracket = segment.indexOf('[');
      // A bracket at 0 means the segment is only indexes, as in "[0][1]", so no member name is
      // added. For "ids[1]" the steps are "ids" and then 1.
      if (bracket != 0) {
        steps.add(bracket < 0 ? segment : segment.substring(0, bracket));
      }
      // Each "[n]" adds an Integer step. A missing ']' or an index that is not a number throws.
      while (bracket >= 0)
      {
        int end = segment.indexOf(']', bracket);
        steps.add(Integer.valueOf(segment.substring(bracket + 1, end).trim()));
        bracket = segment.indexOf('[', end);
      }
    }
    JsonNode container = root;
    for (int i = 0; i < steps.size(); i++)
    {
      Object step = steps.get(i);
      boolean last = i == steps.size() - 1;
      // The last step takes the new value, while earlier steps reuse the child already there.
      JsonNode child = last ? value : child(container, step);
      // A missing child, or a scalar in the way, is replaced by the container the next step needs:
      // an array before an index, an object before a name. Any value replaced this way is lost.
      if (!last && (child == null || !child.isContainerNode()))
      {
        child = (steps.get(i + 1) instanceof Integer) ? JsonNodeFactory.instance.arrayNode() : JsonNodeFactory.instance.objectNode();
      }
      if (step instanceof Integer)
      {
        // An index directly under the root, or where an object already stands, fails this cast.
        ArrayNode array = (ArrayNode)container;
        int index = (Integer)step;
        // Pads with nulls up to the index, so setting [2] on an empty array gives [null, null,
        // value].
        while (array.size() <= index) {
          array.addNull();
        }
        array.set(index, child);
      }
      else
      {
        ((ObjectNode)container).set((String)step, child);
      }
      container = child;
    }
  }
  
  private static JsonNode child(JsonNode container, Object step)
  {
    return step instanceof Integer ? container.get((Integer)step) : container.get((String)step);
  }
}
