package WelbeLor;

/**
 * The options a parameter binder passes along to the value conversion.
 */
public class BinderOptions {
}
