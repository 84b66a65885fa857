package WelbeLor;

/**
 * One mutation to send: its GraphQL name and its parameters in order (arguments, then the columns
 * it returns).
 */
public class MutationCall {
  private final String name;
  private final ParameterList parameters = new ParameterList();

  public MutationCall(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public ParameterList getParameters() {
    return parameters;
  }

  public void addArgument(ParameterInfo argument) {
    // Parameters keep the order of the addArgument calls.
    parameters.add(argument);
  }
}
