package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of an ASN.1 SET OF or SEQUENCE OF: its tag and its elements, in list order.
 */
abstract class AttributeSetBase {

	/** The ASN.1 tag written before the content. */
	protected int tag;

	/** The elements; encode checks their type. */
	protected final List<Object> elements = new ArrayList<Object>();

	/**
	 * Throws ValidationException when the elements cannot be encoded as this set requires.
	 */
	public abstract void encode(Encoder encoder) throws ValidationException;

	/**
	 * Factory method used to create an element of this set.
	 */
	protected abstract Object createElement();
}
