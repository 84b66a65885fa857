package WelbeLor;

/**
 * How a condition's value is handed to the source it filters.
 */
public enum PropagationMode {
    /**
     * The only mode: a condition's value is passed on to its source.
     */
    ValuePropagation
}
