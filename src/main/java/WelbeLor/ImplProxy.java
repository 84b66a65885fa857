package WelbeLor;

/**
 * A wrapper around one driver object that lets callers reach the raw object underneath.
 */
public interface ImplProxy {

    /**
     * The wrapped driver object, cast to the type the caller picks.
     */
    <T> T getImpl();

    /**
     * Whether the wrapped driver object is an instance of the given class.
     */
    boolean isProxyFor(Class<?> c);
}
