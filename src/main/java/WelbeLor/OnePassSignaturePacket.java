/*
 * Models an OpenPGP one-pass signature packet in its version 3 and version 6 layouts. Getters call
 * ensureParsed so fields are decoded from the packet body before they are read, and setters call
 * markModified only when a value really changes. encodeBody and decodeBody write and read the same
 * field order: a key ID for version 3, and a salt plus a 32-byte fingerprint otherwise. toString
 * appends a readable dump to the base class's text buffer.
 */
package WelbeLor;

public class OnePassSignaturePacket extends PgpPacket {
   private int version;
   private int signatureType;
   private int publicKeyAlgorithm;
   private int hashAlgorithm;
   /**
    * Used for version 3; the salt and fingerprint below are encoded for every other version.
    */
   private ByteArray keyId = new ByteArray();
   private SecureByteArray salt = new SecureByteArray();
   private ByteArray fingerprint = new ByteArray();
   private boolean nested;

   /**
    * Defaults give version 3 and a non-nested packet, so a fresh packet needs a key ID before it
    * can be encoded.
    */
   public OnePassSignaturePacket() {
      this.setTag(4);
      this.version = 3;
      this.signatureType = 0;
      this.publicKeyAlgorithm = 1;
      this.hashAlgorithm = 2;
      this.nested = false;
   }

   public int getVersion() {
      this.ensureParsed();
      return this.version;
   }

   /**
    * Assigning the current value again leaves the packet unmodified; the other setters follow the
    * same rule.
    */
   public void setVersion(int version) {
      if (this.version != version) {
         this.version = version;
         this.markModified();
      }

   }

   public int getSignatureType() {
      this.ensureParsed();
      return this.signatureType;
   }

   public void setSignatureType(int signatureType) {
      if (this.signatureType != signatureType) {
         this.signatureType = signatureType;
         this.markModified();
      }

   }

   public int getPublicKeyAlgorithm() {
      this.ensureParsed();
      return this.publicKeyAlgorithm;
   }

   public void setPublicKeyAlgorithm(int publicKeyAlgorithm) {
      if (this.publicKeyAlgorithm != publicKeyAlgorithm) {
         this.publicKeyAlgorithm = publicKeyAlgorithm;
         this.markModified();
      }

   }

   public int getHashAlgorithm() {
      this.ensureParsed();
      return this.hashAlgorithm;
   }

   public void setHashAlgorithm(int hashAlgorithm) {
      if (this.hashAlgorithm != hashAlgorithm) {
         this.hashAlgorithm = hashAlgorithm;
         this.markModified();
      }

   }

   public byte[] getKeyId() {
      this.ensureParsed();
      return this.keyId.getBytes();
   }

   public void setKeyId(byte[] buffer, int length) {
      // Compares against the first length bytes of buffer before copying them.
      if (!this.keyId.contentEquals(buffer, length)) {
         this.keyId.setBytes(buffer, length);
         this.markModified();
      }

   }

   /**
    * Has no getter; encodeBody requires exactly 32 bytes here for packets that are not version 3.
    */
   public void setFingerprint(byte[] buffer, int length) {
      if (!this.fingerprint.contentEquals(buffer, length)) {
         this.fingerprint.setBytes(buffer, length);
         this.markModified();
      }

   }

   public byte[] getSalt() {
      this.ensureParsed();
      return this.salt.getBytes();
   }

   public void setSalt(byte[] buffer, int length) {
      // A salt whose length differs from the hash algorithm's salt size is replaced with random
      // bytes at encode time.
      if (!this.salt.contentEquals(buffer, length)) {
         this.salt.setBytes(buffer, length);
         this.markModified();
      }

   }

   public boolean isNested() {
      this.ensureParsed();
      return this.nested;
   }

   public void setNested(boolean nested) {
      if (this.nested != nested) {
         this.nested = nested;
         this.markModified();
      }

   }

   @Override
   protected void encodeBody(ByteArray stream) throws PgpException {
      // The hash algorithm comes before the public-key algorithm, matching decodeBody. Example:
      // version 3 with an 8-byte key ID gives 4 + 8 + 1 = 13 body bytes.
      this.writeInt(stream, this.version, 1);
      this.writeInt(stream, this.signatureType, 1);
      this.writeInt(stream, this.hashAlgorithm, 1);
      this.writeInt(stream, this.publicKeyAlgorithm, 1);
      if (this.version == 3) {
         if (this.keyId.length() <= 0) {
            throw new PgpException(114, PgpUtil.getErrorMessage(114));
         }

         this.writeBytes(stream, this.keyId.getBytes(), this.keyId.length());
      } else {
         // the salt size is fixed by the hash algorithm; regenerate it if it does not match
         int saltLength = PgpUtil.getSaltSize(this.hashAlgorithm);
         if (this.salt.length() != saltLength) {
            this.salt.clear();
            PgpUtil.fillRandom(this.salt, saltLength);
         }

         // The one-byte salt length comes before the salt. If getSaltSize returned 16, a version 6
         // body would be 4 + 1 + 16 + 32 + 1 = 54 bytes.
         this.writeInt(stream, saltLength, 1);
         stream.append(this.salt.getBytes(), saltLength);
         if (this.fingerprint.length() != 32) {
            throw new PgpException(114, PgpUtil.getErrorMessage(114));
         }

         stream.append(this.fingerprint.getBytes(), this.fingerprint.length());
      }

      // a nested signature is marked with 0
      this.writeInt(stream, this.nested ? 0 : 1, 1);
   }

   @Override
   protected void decodeBody() throws PgpException {
      // Any version other than 3 or 6 is rejected before further fields are read.
      this.version = this.readInt(1);
      if (this.version != 3 && this.version != 6) {
         throw new PgpException(108, "Unsupport version of One-Pass Signature Packet.");
      } else {
         this.signatureType = this.readInt(1);
         this.hashAlgorithm = this.readInt(1);
         this.publicKeyAlgorithm = this.readInt(1);
         if (this.version == 6) {
            int saltLength = this.readInt(1);
            // The salt length on the wire must equal the hash algorithm's size, and the
            // fingerprint is always read as 32 bytes.
            if (PgpUtil.getSaltSize(this.hashAlgorithm) != saltLength) {
               throw new PgpException(105, "Invalid packet. The salt size MUST match the value defined for the hash algorithm.");
            }

            this.salt.clear();
            this.readSecureBytes(this.salt, saltLength);
            this.fingerprint.clear();
            this.readBytes(this.fingerprint, 32);
         } else {
            this.keyId.clear();
            this.readKeyId(this.keyId);
         }

         // Nested is true only when the final byte is 0, the inverse of what encodeBody writes.
         this.nested = this.readInt(1) == 0;
      }
   }

   @Override
   public String toString() {
      // Called for its effect on the shared text buffer; its return value is not used.
      super.toString();
      this.text.append("\r\n\tVersion: ");
      this.text.appendInt(this.getVersion());
      this.text.append("\r\n\tSignature Type: ");
      this.text.appendInt(this.getSignatureType());
      this.text.append(", ");
      this.text.append(PgpUtil.getSignatureTypeName(this.getSignatureType()));
      this.text.append("\r\n\tHash Algorithm: ");
      this.text.append(PgpUtil.getHashAlgorithmName(this.getHashAlgorithm()));
      this.text.append("\r\n\tPublic-key Algorithm: ");
      this.text.append(PgpUtil.getPublicKeyAlgorithmName(this.getPublicKeyAlgorithm()));
      // Reads the field directly, since getVersion above has already triggered parsing. Only the
      // first 8 key ID bytes are printed.
      if (this.version == 3) {
         this.text.append("\r\n\tKeyId: ");
         PgpUtil.appendHex(this.getKeyId(), 8, this.text);
      } else {
         this.text.append("\r\n\tSalt: ");
         PgpUtil.appendHex(this.salt.getBytes(), this.salt.length(), this.text);
         this.text.append("\r\n\tFingerprint: ");
         PgpUtil.appendHex(this.fingerprint.getBytes(), this.fingerprint.length(), this.text);
      }

      this.text.append("\r\n\tNested: ");
      this.text.append(this.isNested() ? "True" : "False");
      return this.text.getText();
   }

   /**
    * Tied to no instance: returns fresh random bytes of the salt size for the given hash
    * algorithm.
    */
   public static byte[] generateSalt(int hashAlgorithm) {
      return RandomUtil.nextBytes(PgpUtil.getSaltSize(hashAlgorithm));
   }
}
