/*
 * Maps TLS 1.3 signature scheme names to their numeric codes; idOf finds a name by a
 * case-insensitive scan over values() and throws IllegalArgumentException for a name no constant
 * has.
 */
package WelbeLor;

/**
 * TLS 1.3 signature schemes (RFC 8446 section 4.2.3) with their codes.
 */
enum SignatureScheme {

    rsa_pkcs1_sha256(0x0401),
    rsa_pkcs1_sha384(0x0501),
    rsa_pkcs1_sha512(0x0601),
    ecdsa_secp256r1_sha256(0x0403),
    ecdsa_secp384r1_sha384(0x0503),
    ecdsa_secp521r1_sha512(0x0603),
    rsa_pss_rsae_sha256(0x0804),
    rsa_pss_rsae_sha384(0x0805),
    rsa_pss_rsae_sha512(0x0806),
    ed25519(0x0807),
    ed448(0x0808),
    rsa_pss_pss_sha256(0x0809),
    rsa_pss_pss_sha384(0x080A),
    rsa_pss_pss_sha512(0x080B),
    rsa_pkcs1_sha1(0x0201),
    ecdsa_sha1(0x0203);

    public final int id;

    SignatureScheme(int id) {
        this.id = id;
    }

    /**
     * The code of a scheme name, matched without regard to case.
     */
    public static int idOf(String name) {
        for (SignatureScheme scheme : values()) {
            // "ED25519" matches ed25519 and gives 0x0807; a null name matches nothing, since
            // equalsIgnoreCase returns false for null, and so ends in the exception.
            if (scheme.name().equalsIgnoreCase(name)) {
                return scheme.id;
            }
        }
        throw new IllegalArgumentException("Unknown signature scheme " + name);
    }
}
