package WelbeLor;

/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DateTime start = DateTime.parse("2024-01-01T00:00:00", false, true);
        System.out.println("DateTime ticks of 2024-01-01: " + start.getTicks());
        protocol();
    }

    /** LZMA2, OpenPGP one-pass signature, ASN.1 SET OF, TLS extensions and QUIC loss detection. */
    static void protocol() throws Exception {
        byte[] lzma2 = {(byte) 0xE0, 0x00, 0x1F, 0x00, 0x08, 0x5D, 0x00, 0x30, (byte) 0x98, (byte) 0xA8, 0x30, 0x10, 0x00, 0x00, 0x00, 0x00};
        System.out.println("LZMA2: " + new String(new LzmaInputStream(new java.io.ByteArrayInputStream(lzma2), 4096).readAllBytes()));

        OnePassSignaturePacket v3 = new OnePassSignaturePacket();
        v3.setKeyId(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 8);
        OnePassSignaturePacket v6 = new OnePassSignaturePacket();
        v6.setVersion(6);
        v6.setHashAlgorithm(8);
        v6.setPublicKeyAlgorithm(27);
        v6.setFingerprint(new byte[32], 32);
        for (OnePassSignaturePacket packet : new OnePassSignaturePacket[] {v3, v6}) {
            OnePassSignaturePacket decoded = new OnePassSignaturePacket();
            decoded.load(packet.encode());
            System.out.println("PGP v" + decoded.getVersion() + ": " + hex(packet.encode()) + " -> "
                + decoded.toString().replace("\r\n\t", ", "));
        }

        SetOfAttributeValues set = new SetOfAttributeValues();
        set.elements.add(new AttributeValue(new byte[] {0x0C, 0x02, 'h', 'i'}));
        Encoder encoder = new Encoder();
        set.encode(encoder);
        System.out.println("ASN.1 SET OF: " + hex(encoder.toByteArray()));

        TlsExtension ext = new TlsExtension();
        ext.setServerName("example.com");
        System.out.println("TLS " + ext + ": " + hex(ext.data));
        ext.setSignatureAlgorithms("ecdsa_secp256r1_sha256, rsa_pss_rsae_sha256");
        System.out.println("TLS " + ext + ": " + hex(ext.data));

        QuicConnection connection = new QuicConnection();
        connection.peerAddressValidated = true;
        connection.getRttEstimator().updateRtt(100, 0);
        LossDetectionManager manager = new LossDetectionManager(connection);
        long now = System.currentTimeMillis();
        for (int pn = 0; pn < 4; pn++) {
            manager.onPacketSent(2, new OutgoingPacket(2, pn, true, true, 1200), now);
        }
        manager.onPacketAcked((SentPacket) manager.getAckedAppPackets(3).get(3));
        System.out.println("QUIC: ack of pn3 loses " + connection.lostPackets + ", deadline now+"
            + (manager.lossDetectionDeadline - now));
        Thread.sleep(manager.lossDetectionDeadline - now + 5);
        manager.onLossDetectionTimeout();
        manager.onPacketSent(0, new OutgoingPacket(0, 0, true, true, 1200), now);
        manager.onLossDetectionTimeout();
        System.out.println("QUIC: lost " + connection.lostPackets + ", probes " + connection.probes
            + ", PTO count " + manager.ptoCount + ", deadline now+" + (manager.lossDetectionDeadline - now));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
