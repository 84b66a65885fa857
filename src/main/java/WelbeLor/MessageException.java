package WelbeLor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error made from a message: text or a {0}-style pattern with its arguments, a code and
 * properties ("exception.required_columns").
 */
public class MessageException
  extends DriverException
{
  public MessageException(String message)
  {
    super(message);
  }
  
  /** Collects the message, code and properties of a MessageException. */
  public static class Builder
  {
    private String message;
    private int code;
    /**
     * Keeps properties in the order added; a repeated name keeps its last value.
     */
    private final Map<String, String> properties = new LinkedHashMap();
    
    public Builder message(String pattern, Object[] args)
    {
      // message and text set the same field, so whichever is called last wins.
      message = ErrorFactory.format(pattern, args);
      return this;
    }
    
    public Builder text(String text)
    {
      message = text;
      return this;
    }
    
    public Builder code(int code)
    {
      // Without a call the code stays 0.
      this.code = code;
      return this;
    }
    
    public Builder property(String name, String value)
    {
      properties.put(name, value);
      return this;
    }
    
    public MessageException build()
    {
      // Each build makes a new exception, so one builder can make several.
      MessageException error = new MessageException(message);
      error.setCode(code);
      for (Map.Entry<String, String> property : properties.entrySet()) {
        error.setProperty(property.getKey(), property.getValue());
      }
      return error;
    }
  }
}
