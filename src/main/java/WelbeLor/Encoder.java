package WelbeLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects ASN.1 DER bytes and wraps them in a tag and length.
 */
class Encoder {

	private ByteArrayOutputStream content = new ByteArrayOutputStream();

	/**
	 * Appends bytes as they are.
	 */
	public void write(byte[] bytes) {
		content.write(bytes, 0, bytes.length);
	}

	/**
	 * Replaces the content with tag, DER length and content. The length takes one byte below 128,
	 * otherwise 0x80 plus its byte count followed by those bytes, big-endian.
	 */
	public void wrap(int tag) {
		byte[] inner = content.toByteArray();
		// Each wrap nests everything written so far, so enclosing structures are wrapped innermost
		// first.
		content = new ByteArrayOutputStream();
		// write(int) keeps only the low eight bits, so the tag must fit in one byte.
		content.write(tag);
		int length = inner.length;
		if (length < 128) {
			content.write(length);
		} else {
			// Bytes needed for the length: 300 has 9 significant bits, (9 + 7) / 8 = 2, which
			// gives 0x82 0x01 0x2C.
			int count = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
			content.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--) {
				// Each shifted value is cut to its low eight bits by write(int).
				content.write(length >>> (8 * i));
			}
		}
		write(inner);
	}

	public byte[] toByteArray() {
		return content.toByteArray();
	}
}
