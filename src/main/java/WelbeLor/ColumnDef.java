package WelbeLor;

/**
 * The definition of a column level of a request, such as its "depth", read through getAttribute.
 */
public class ColumnDef extends SchemaItem
{
}
