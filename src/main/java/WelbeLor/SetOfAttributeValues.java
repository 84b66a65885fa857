package WelbeLor;

/**
 * When encoded, builds a set of attribute values.
 */
class SetOfAttributeValues extends AttributeSetBase {

	/**
	 * Create a new, empty SetOfAttributeValues object.
	 */
	public SetOfAttributeValues() {
		// 49 is 0x31, the constructed SET tag in ASN.1 encoding.
		tag = 49;
	}

	/**
	 * Encode the object into the specified Encoder.
	 * @param encoder the Encoder
	 * @throws ValidationException if an element is not an AttributeValue
	 */
	@Override
	public void encode(Encoder encoder) throws ValidationException {
		final Encoder contentEncoder = new Encoder();
		// Elements are encoded in list order into a separate buffer so the whole content can be
		// wrapped with the tag and length before being written out.
		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof AttributeValue)) {
				throw new ValidationException(222, "Type validation error in SetOfAttributeValues.");
			}
			((AttributeValue)elements.get(i)).encode(contentEncoder);
		}
		contentEncoder.wrap(tag);
		encoder.write(contentEncoder.toByteArray());
	}

	/**
	 * Factory method used to create an element of this set.
	 * @return AttributeValue object
	 */
	@Override
	protected AttributeValue createElement() {
		return new AttributeValue();
	}
}
