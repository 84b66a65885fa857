package WelbeLor;

/**
 * The text of an error that may span several lines, one per problem found.
 */
public class DetailedError {
  private final String message;

  /**
   * The message is kept whole, line breaks included; ErrorFactory.fromDetail uses it as the
   * exception text.
   */
  public DetailedError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
