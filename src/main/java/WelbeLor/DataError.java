package WelbeLor;

import java.util.Map;

/**
 * An error of one line of a batch, with details such as "Path", which starts with the line number.
 */
public class DataError extends DriverException {
  /**
   * The map is kept as given. A null map makes getDetails return null.
   */
  private final Map<String, String> details;

  public DataError(String message, Map<String, String> details) {
    super(message);
    this.details = details;
  }

  public Map<String, String> getDetails() {
    return details;
  }
}
