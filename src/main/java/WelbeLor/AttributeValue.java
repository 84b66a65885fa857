package WelbeLor;

/**
 * An X.501 AttributeValue (ASN.1 ANY), held as its complete DER encoding.
 */
class AttributeValue {

	private byte[] encoded;

	public AttributeValue() {
	}

	/**
	 * The array is stored, not copied, so later changes to it show in encode.
	 */
	public AttributeValue(byte[] encoded) {
		this.encoded = encoded;
	}

	/**
	 * Writes the DER bytes as they are.
	 */
	public void encode(Encoder encoder) {
		encoder.write(encoded);
	}
}
