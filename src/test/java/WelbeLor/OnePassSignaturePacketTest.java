/*
 * Checks that OnePassSignaturePacket round-trips through encode and load for versions 3 and 6,
 * that toString and the getters reflect the decoded fields, and that encode and load reject
 * incomplete or inconsistent packets with PgpException codes.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class OnePassSignaturePacketTest {

    private static final byte[] KEY_ID = {1, 2, 3, 4, 5, 6, 7, 8};

    @Test
    void encodesAndDecodesVersion3() throws PgpException {
        OnePassSignaturePacket packet = new OnePassSignaturePacket();
        // Only the key id is set; the expected bytes and text show the values the packet uses for
        // every other field.
        packet.setKeyId(KEY_ID, 8);
        byte[] encoded = packet.encode();
        assertArrayEquals(new byte[] {(byte) 0xC4, 13, 3, 0, 2, 1, 1, 2, 3, 4, 5, 6, 7, 8, 1}, encoded);
        assertEquals("Tag: 4\r\n\tVersion: 3\r\n\tSignature Type: 0, Binary document\r\n\tHash Algorithm: SHA-1"
                + "\r\n\tPublic-key Algorithm: RSA (Encrypt or Sign)\r\n\tKeyId: 0102030405060708\r\n\tNested: False",
                packet.toString());

        OnePassSignaturePacket decoded = new OnePassSignaturePacket();
        decoded.load(encoded);
        assertEquals(3, decoded.getVersion());
        assertEquals(2, decoded.getHashAlgorithm());
        assertEquals(1, decoded.getPublicKeyAlgorithm());
        assertArrayEquals(KEY_ID, decoded.getKeyId());
        assertFalse(decoded.isNested());
        decoded.setSignatureType(1);
        // Index 1 of the body follows the new signature type, so a setter refreshes the cached
        // body at once instead of waiting for encode.
        assertEquals(1, decoded.getBody()[1], "a change re-encodes the body");
    }

    @Test
    void encodesAndDecodesVersion6() throws PgpException {
        byte[] fingerprint = new byte[32];
        Arrays.fill(fingerprint, (byte) 0xAB);
        OnePassSignaturePacket packet = new OnePassSignaturePacket();
        packet.setVersion(6);
        packet.setHashAlgorithm(8);
        packet.setPublicKeyAlgorithm(27);
        packet.setFingerprint(fingerprint, 32);
        packet.setNested(true);
        byte[] encoded = packet.encode();
        // In both versions the second byte is the total length less two: 15 - 2 = 13 before, 56 -
        // 2 = 54 here.
        assertEquals(56, encoded.length);
        assertArrayEquals(new byte[] {(byte) 0xC4, 54, 6, 0, 8, 27, 16}, Arrays.copyOf(encoded, 7));
        assertEquals(0, encoded[55], "0 marks a nested signature");

        OnePassSignaturePacket decoded = new OnePassSignaturePacket();
        decoded.load(encoded);
        assertEquals(27, decoded.getPublicKeyAlgorithm());
        // Byte 6 is 16 and the 16 bytes after it are the salt; 7 + 16 + 32 fingerprint bytes + 1
        // trailing flag gives the 56 bytes.
        assertArrayEquals(Arrays.copyOfRange(encoded, 7, 23), decoded.getSalt());
        assertTrue(decoded.isNested());
        // Salt length follows the algorithm id: 8 gave 16 bytes above, 9 gives 24.
        assertEquals(24, OnePassSignaturePacket.generateSalt(9).length);
    }

    @Test
    void rejectsMissingFieldsAndBadPackets() {
        OnePassSignaturePacket packet = new OnePassSignaturePacket();
        // A fresh packet fails at encode, and so does a version 6 packet with no public-key
        // algorithm and a 20-byte fingerprint.
        assertEquals(114, assertThrows(PgpException.class, packet::encode).getCode());
        packet.setVersion(6);
        packet.setHashAlgorithm(8);
        packet.setFingerprint(new byte[20], 20);
        assertEquals(114, assertThrows(PgpException.class, packet::encode).getCode());

        PgpException e = assertThrows(PgpException.class,
                () -> new OnePassSignaturePacket().load(new byte[] {(byte) 0xC4, 1, 4}));
        assertEquals(108, e.getCode());
        byte[] badSalt = new byte[56];
        badSalt[0] = (byte) 0xC4;
        badSalt[1] = 54;
        badSalt[2] = 6;
        badSalt[4] = 8;
        // Same length and version bytes as the valid version 6 packet, but the salt size byte says
        // 32, which cannot fit in 56 bytes, so load rejects it.
        badSalt[6] = 0x20;
        e = assertThrows(PgpException.class, () -> new OnePassSignaturePacket().load(badSalt));
        assertEquals(105, e.getCode());
        assertTrue(e.getMessage().startsWith("Invalid packet. The salt size MUST match"));
    }
}
