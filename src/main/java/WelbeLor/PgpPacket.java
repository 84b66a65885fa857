package WelbeLor;

import java.util.Arrays;

/**
 * Base of an OpenPGP packet (RFC 9580 section 4): the tag, the new-format packet header, a loaded
 * body that is kept until a field changes, and big-endian field reads and writes.
 */
public abstract class PgpPacket {
   private int tag;
   private byte[] body;
   private int position;
   private boolean parsed = true;
   private boolean modified;
   protected PgpTextBuilder text = new PgpTextBuilder();

   protected void setTag(int tag) {
      this.tag = tag;
   }

   protected abstract void encodeBody(ByteArray stream) throws PgpException;

   protected abstract void decodeBody() throws PgpException;

   /**
    * Reads a whole packet, new-format header with this packet's tag and then the body, and decodes
    * the body at once, so later setters compare against the loaded values.
    */
   public void load(byte[] packet) throws PgpException {
      // Only the new-format header is accepted: bits 7 and 6 set, then the tag. Old-format headers
      // are rejected.
      if (packet.length < 2 || (packet[0] & 0xFF) != (0xC0 | this.tag)) {
         throw new PgpException(105, "Invalid packet. A new-format header with tag " + this.tag + " is expected.");
      }

      int first = packet[1] & 0xFF;
      int offset;
      long length;
      // A one-octet length covers 0 to 191.
      if (first < 192) {
         offset = 2;
         length = first;
      } else if (first < 224 && packet.length >= 3) {
         offset = 3;
         length = ((first - 192) << 8) + (packet[2] & 0xFF) + 192;
      } else if (first == 255 && packet.length >= 6) {
         offset = 6;
         // The length is built as a long so a top bit in the first octet cannot make it negative.
         // The check below rejects it before the cast to int.
         length = ((packet[2] & 0xFFL) << 24) | ((packet[3] & 0xFF) << 16) | ((packet[4] & 0xFF) << 8) | (packet[5] & 0xFF);
      } else {
         throw new PgpException(105, "Invalid packet. The packet length is truncated or partial.");
      }

      if (length > packet.length - offset) {
         throw new PgpException(105, "Invalid packet. The body is shorter than its length.");
      }

      // Any bytes after the declared body length are ignored.
      this.body = Arrays.copyOfRange(packet, offset, offset + (int) length);
      this.modified = false;
      this.parsed = false;
      this.parse();
   }

   private void parse() throws PgpException {
      // The flag is set before decoding, so ensureParsed does not try again after a decode that
      // threw.
      this.parsed = true;
      this.position = 0;
      this.decodeBody();
   }

   /**
    * Decodes a loaded body that has not been decoded yet.
    */
   protected void ensureParsed() {
      if (!this.parsed) {
         try {
            this.parse();
         } catch (PgpException e) {
            // Turned into an unchecked exception so getters can call this without declaring
            // PgpException.
            throw new InternalStateException(e);
         }
      }
   }

   protected void markModified() {
      this.modified = true;
   }

   /**
    * The loaded body while no field has changed, otherwise a fresh encoding of the fields.
    */
   public byte[] getBody() throws PgpException {
      if (this.body != null && !this.modified) {
         // A clone, so callers cannot change the stored body.
         return this.body.clone();
      }

      ByteArray stream = new ByteArray();
      this.encodeBody(stream);
      return stream.getBytes();
   }

   /**
    * The whole packet: the RFC 9580 new-format header (0xC0 | tag, then a 1, 2 or 5 octet body
    * length) followed by the body.
    */
   public byte[] encode() throws PgpException {
      byte[] packetBody = this.getBody();
      int n = packetBody.length;
      ByteArray stream = new ByteArray();
      this.writeInt(stream, 0xC0 | this.tag, 1);
      if (n < 192) {
         this.writeInt(stream, n, 1);
      } else if (n <= 8383) {
         this.writeInt(stream, ((n - 192) >> 8) + 192, 1);
         this.writeInt(stream, (n - 192) & 0xFF, 1);
      } else {
         this.writeInt(stream, 0xFF, 1);
         this.writeInt(stream, n, 4);
      }

      this.writeBytes(stream, packetBody, n);
      return stream.getBytes();
   }

   private void checkAvailable(int n) throws PgpException {
      // Rejects negative counts, which can come from length fields read out of the body.
      if (n < 0 || this.position + n > this.body.length) {
         throw new PgpException(105, "Invalid packet. The body ends before its fields.");
      }
   }

   protected int readInt(int nBytes) throws PgpException {
      this.checkAvailable(nBytes);
      int value = 0;
      for (int i = 0; i < nBytes; i++) {
         value = (value << 8) | (this.body[this.position++] & 0xFF);
      }

      return value;
   }

   protected void readBytes(ByteArray destination, int n) throws PgpException {
      this.checkAvailable(n);
      byte[] bytes = Arrays.copyOfRange(this.body, this.position, this.position + n);
      this.position += n;
      destination.append(bytes, n);
      // Clears the temporary copy once its bytes are appended.
      Arrays.fill(bytes, (byte) 0);
   }

   protected void readSecureBytes(SecureByteArray destination, int n) throws PgpException {
      this.readBytes(destination, n);
   }

   /**
    * Reads an 8-byte key ID.
    */
   protected void readKeyId(ByteArray destination) throws PgpException {
      this.readBytes(destination, 8);
   }

   protected void writeInt(ByteArray stream, int value, int nBytes) {
      byte[] bytes = new byte[nBytes];
      // Writes the low nBytes bytes big-endian, e.g. 0x1234 with 2 gives 0x12 0x34. Higher bytes
      // are dropped.
      for (int i = nBytes - 1; i >= 0; i--) {
         bytes[i] = (byte) value;
         value >>>= 8;
      }

      stream.append(bytes, nBytes);
   }

   protected void writeBytes(ByteArray stream, byte[] bytes, int length) {
      stream.append(bytes, length);
   }

   /**
    * Starts the description over with the tag line; subclasses append their fields to text.
    */
   @Override
   public String toString() {
      this.text.clear();
      this.text.append("Tag: ");
      this.text.appendInt(this.tag);
      return this.text.getText();
   }
}
