package WelbeLor;

/**
 * The arguments of a function call.
 */
public class ArgumentList extends ExprList<FilterNode> {

    public ArgumentList(FilterNode... arguments) {
        // Arguments are added in the order given, so their positions match the call's.
        for (FilterNode argument : arguments)
            add(argument);
    }
}
