package WelbeLor;

/**
 * The format a response is read in.
 */
public enum ResponseFormat
{
  /**
   * The only format, and the one ResponseReader starts with.
   */
  JSON
}
