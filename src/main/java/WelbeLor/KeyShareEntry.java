package WelbeLor;

/**
 * One TLS 1.3 key share: a named group and its key exchange bytes.
 */
class KeyShareEntry {

    /**
     * Plain mutable fields; nothing here checks that keyExchange fits the group.
     */
    public int group;
    public byte[] keyExchange;
}
