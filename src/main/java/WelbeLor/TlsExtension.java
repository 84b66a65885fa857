/*
 * Holds one TLS extension as a numeric type plus its encoded body and converts between typed
 * values and that wire layout through TlsBuffer. Setters overwrite both type and data, so an
 * instance carries one extension at a time. Some setters prefix the body with a 1- or 2-byte
 * length via writeData, while others store bare fields. Each getter expects the same layout its
 * matching setter wrote.
 */
package WelbeLor;

import java.util.Vector;

class TlsExtension {

    /**
     * Defaults to type 0, which getTypeName reports as ServerName, with an empty body.
     */
    public int type = 0;  
    public byte[] data = TlsUtils.EMPTY_BYTES;

    public TlsExtension() {
    }

    public TlsExtension(int type, byte[] data) {
        this.type = type;
        // Stores the given array reference as the body without adding a length prefix.
        this.data = data;
    }

    public TlsExtension(int type, byte[] data, int byteSize) {
        this.type = type;
        // The body gets a length prefix of byteSize bytes ahead of the given bytes.
        writeData(data, byteSize);
    }

    public String getTypeName() {
        switch (type) {
            case 0:
                return "ServerName";
            case 10:
                return "SupportedGroups";
            case 13:
                return "SignatureAlgorithm";
            case 16:
                return "ALPN";
            case 44:
                return "Cookie";
            case 43:
                return "SupportedVersions";
            case 41:
                return "PreSharedKey";
            case 51:
                return "KeyShare";
            case 57:
                return "QUICTransportsParameter";
            case 23:
                return "ExtendedMasterSecret";
            case 35:
                return "SessionTicket";
        }
        return "Unknown(" + type + ")";
    }

    public int[] getSupportedVersions() {
        if (type == 43) {  
            TlsBuffer buffer = new TlsBuffer(data);
            // The 1-byte length counts bytes, so halving it gives the number of 16-bit versions: a
            // length of 4 yields two. Masking with 0xFFFF keeps each value unsigned.
            int size = buffer.readU8() / 2;
            int[] versions = new int[size];
            for (int i = 0; i < versions.length; i++) {
                versions[i] = buffer.readU16() & 0xFFFF;
            }
            return versions;
        }
        return new int[0];
    }

    /**
     * Elements must be Integer. The 1-byte length prefix matches what getSupportedVersions reads.
     */
    public void setSupportedVersions(Vector versions) {
        TlsBuffer buffer = new TlsBuffer();
        for (int i = 0; i < versions.size(); i++) {
            buffer.writeU16((Integer) versions.get(i));
        }
        type = 43;
        writeData(buffer.toBytes(), 1);
    }

 
    /**
     * Bare two bytes with no length prefix, the form getSelectedVersion reads.
     */
    public void setSelectedVersion(int version) {
        TlsBuffer buffer = new TlsBuffer();
        buffer.writeU16(version);
        type = 43;
        data = buffer.toBytes();
    }

    public int getSelectedVersion() {
        if (type == 43) {
            // Needs at least two body bytes: byte 0 is the high byte and byte 1 the low byte.
            return ((data[0] & 0xFF) << 8 | data[1]);
        }
        return 0;
    }

   
    public void setAlpnProtocols(String protocols) {
        String[] protocolNames = FilterUtils.split(protocols, ",");
        TlsBuffer buffer = new TlsBuffer();
        for (int i = 0; i < protocolNames.length; i++) {
            // Names longer than 255 characters are skipped without notice. Each kept name gets a
            // 1-byte length, and the whole list gets a 2-byte prefix.
            if (protocolNames[i].length() <= 255) {
                buffer.writeByte((byte) (protocolNames[i].length() & 0xFF));
                buffer.writeBytes(FilterUtils.encode(protocolNames[i]));
            }
        }
        type = 16;
        writeData(buffer.toBytes(), 2);
    }

    public void setSupportedGroups(Vector groups) {
        TlsBuffer buffer = new TlsBuffer();
        for (int i = 0; i < groups.size(); i++) {
            buffer.writeU16((Integer) groups.get(i));
        }
        type = 10;
        writeData(buffer.toBytes(), 2);
    }

    public Vector getSupportedGroups() {
        Vector result = new Vector();
        // readData strips the 2-byte list length, then 16-bit groups are read until no bytes
        // remain.
        TlsBuffer buffer = new TlsBuffer(readData(data, 2));
        while (buffer.remaining() > 0) {
            result.add(buffer.readU16());
        }
        return result;
    }

    /**
     * Groups and shares are paired by index, so keyShares needs at least as many elements as
     * keyGroups. Each entry is a group, a 2-byte length and the key bytes.
     */
    public void setKeyShares(Vector keyGroups, Vector keyShares) {
        TlsBuffer buffer = new TlsBuffer();
        for (int i = 0; i < keyGroups.size(); i++) {
            buffer.writeU16((Integer) keyGroups.get(i));
            buffer.writeU16(((byte[]) keyShares.get(i)).length);
            buffer.writeBytes((byte[]) keyShares.get(i));
        }
        type = 51;
        writeData(buffer.toBytes(), 2);
    }

    /**
     * A single entry with no outer list length, the form getKeyShare parses.
     */
    public void setKeyShare(int keyGroup, byte[] keyShare) {
        TlsBuffer buffer = new TlsBuffer();
        buffer.writeU16(keyGroup);
        buffer.writeU16(keyShare.length);
        if (keyShare.length > 0) {
            buffer.writeBytes(keyShare);
        }
        type = 51;
        data = buffer.toBytes();
    }

    public void setCookie(byte[] cookie) {
        type = 44;
        writeData(cookie, 2);
    }

    public byte[] getCookie() {
        return readData(data, 2);
    }

    /*
     * Server name list with a single host_name entry:
     * list length, name type 0, name length, name bytes.
     */
    public void setServerName(String host) {
        byte[] hostBytes = FilterUtils.toBytes(host);
        TlsBuffer buffer = new TlsBuffer();
        // The list length covers the name type byte, the 2-byte name length and the name: a 2-byte
        // host gives 5.
        buffer.writeU16(hostBytes.length + 1 + 2);
        buffer.writeU8(0);
        buffer.writeU16(hostBytes.length);
        buffer.writeBytes(hostBytes);
        type = 0;
        data = buffer.toBytes();
    }

    public void setSignatureAlgorithms(String signatures) {
        String[] schemeNames = FilterUtils.split(signatures, ",", true, false);
        TlsBuffer buffer = new TlsBuffer();
        for (int i = 0; i < schemeNames.length; i++) {
            // Each comma-separated name is turned into its 16-bit code by SignatureScheme.idOf.
            buffer.writeU16(SignatureScheme.idOf(schemeNames[i]));
        }
        type = 13;
        writeData(buffer.toBytes(), 2);
    }

   
    public void setMaxEarlyData(int size) {
        TlsBuffer buffer = new TlsBuffer();
        buffer.writeU32(size);
        // Type 42 is missing from getTypeName, which reports it as Unknown(42). The body is a bare
        // 4-byte value.
        type = 42;
        data = buffer.toBytes();
    }

    public Vector readShortList() {
        Vector result = new Vector();
        TlsBuffer buffer = new TlsBuffer(data);
        // Halves a 2-byte byte count to get the entry count. Unlike getSupportedGroups, it trusts
        // this declared length rather than the remaining bytes.
        int size = buffer.readU16() / 2;
        for (int i = 0; i < size; i++) {
            result.add(buffer.readU16());
        }
        return result;
    }

    /**
     * Reads only the leading 2-byte field; readSecondLength reads the very same field.
     */
    public int readFirstLength() {
        TlsBuffer buffer = new TlsBuffer(data);
        return buffer.readU16();
    }

    public Vector<KeyShareEntry> getKeyShares() {
        Vector<KeyShareEntry> keyShares = new Vector<KeyShareEntry>();
        TlsBuffer buffer = new TlsBuffer(data);
        // Skips the outer list length, then reads group, length and key entries until the buffer
        // is empty.
        buffer.readU16();  //key share size
        while (buffer.remaining() > 0) {
            KeyShareEntry entry = new KeyShareEntry();
            entry.group = buffer.readU16();
            entry.keyExchange = buffer.readBytes(buffer.readU16());
            keyShares.add(entry);
        }
        return keyShares;
    }

    public int readSecondLength() {
        TlsBuffer buffer = new TlsBuffer(data);
        return buffer.readU16();
    }

    /**
     * Parses one entry without an outer length, matching setKeyShare.
     */
    public KeyShareEntry getKeyShare() {
        KeyShareEntry entry = new KeyShareEntry();
        TlsBuffer buffer = new TlsBuffer(data);
        entry.group = buffer.readU16();
        entry.keyExchange = buffer.readBytes(buffer.readU16());
        return entry;
    }

  
    /**
     * Bare 2-byte index with no length prefix.
     */
    public void setPreSharedKeyIndex(int index) {
        TlsBuffer buffer = new TlsBuffer();
        buffer.writeU16(index);
        type = 41;
        data = buffer.toBytes();
    }

    private void writeData(byte[] bytes, int byteSize) {
        TlsBuffer buffer = new TlsBuffer();
        // Any byteSize other than 1 or 2 writes the bytes with no prefix.
        if (byteSize == 1) {
            buffer.writeU8(bytes.length);
        }
        if (byteSize == 2) {
            buffer.writeU16(bytes.length);
        }
        buffer.writeBytes(bytes);
        data = buffer.toBytes();
    }

    private byte[] readData(byte[] bytes, int byteSize) {
        TlsBuffer buffer = new TlsBuffer(bytes);
        if (byteSize == 1) {
            return buffer.readBytes(buffer.readU8());
        }
        if (byteSize == 2) {
            return buffer.readBytes(buffer.readU16());
        }
        // For any other byteSize nothing is parsed and an empty array is returned.
        return TlsUtils.EMPTY_BYTES;
    }

    @Override
    public String toString() {
        return getTypeName();
    }
}
