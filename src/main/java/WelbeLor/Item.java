package WelbeLor;

/**
 * An item of the monday.com schema that carries properties.
 */
public class Item extends SchemaItem {
}
