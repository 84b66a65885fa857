/*
 * Drives LossDetectionManager with a stub QuicConnection that records log lines, probes and lost
 * packets. The tests check the probe timeout deadline and its exponential backoff, probing before
 * the peer's address is validated, and loss detection by packet-count and time thresholds. The
 * deadline is read directly from lossDetectionDeadline, where 0 means no timer is armed.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class LossDetectionManagerTest {

    /**
     * A 1200-byte packet with both flags true, which counts as in flight.
     */
    private static OutgoingPacket packet(int space, long number) {
        return new OutgoingPacket(space, number, true, true, 1200);
    }

    @Test
    void armsProbeTimerAndBacksOff() {
        QuicConnection connection = new QuicConnection();
        connection.peerAddressValidated = true;
        LossDetectionManager manager = new LossDetectionManager(connection);
        manager.onPacketSent(0, packet(0, 0), 1000);
        // The deadline is the send time plus the probe period: 1000 + 997 = 1997, with a PTO count
        // of 0.
        assertEquals(1997, manager.lossDetectionDeadline);
        assertEquals("[Send Manager] Update the LossDetectionTimer to 1997(PTO count(0))", connection.logLines.get(0));
        manager.onPacketSent(0, new OutgoingPacket(0, 1, false, false, 50), 1500);
        assertEquals(1997, manager.lossDetectionDeadline, "a packet not in flight leaves the timer");

        // The timeout sends a PTO probe in space 0 and doubles the period from the last in-flight
        // send: 1000 + 2 * 997 = 2994.
        manager.onLossDetectionTimeout();
        assertEquals(List.of("space 0, PTO"), connection.probes);
        assertEquals(1, manager.ptoCount);
        assertEquals(2994, manager.lossDetectionDeadline);
        manager.onPacketSent(0, packet(0, 2), 2994);
        // The new send keeps the doubled period: 2994 + 1994.
        assertEquals(2994 + 2 * 997, manager.lossDetectionDeadline, "the probe sent keeps the backoff");

        // Discarding returns the space's in-flight packets, pn0 and pn2, and clears the timer. The
        // application space, 2, may not be discarded.
        assertEquals("[pn0, pn2]", manager.discardSpace(0).toString());
        assertEquals(0, manager.lossDetectionDeadline);
        InternalStateException e = assertThrows(InternalStateException.class, () -> manager.discardSpace(2));
        assertEquals("BUG: discard APP Packet Number Space", e.getMessage());

        // the application space waits for the peer's max ack delay once the handshake is confirmed
        connection.handshakeConfirmed = true;
        manager.onPacketSent(2, packet(2, 0), 5000);
        // 5000 + 997, plus 25 for the peer's max ack delay.
        assertEquals(5000 + 997 + 25, manager.lossDetectionDeadline);
    }

    @Test
    void probesWithoutValidatedAddress() {
        QuicConnection connection = new QuicConnection();
        // With the address not validated and a handshake key present, the timeout still fires with
        // nothing in flight and sends its probe in space 1.
        connection.getSession().handshakeWriteKey = new Object();
        LossDetectionManager manager = new LossDetectionManager(connection);
        manager.onLossDetectionTimeout();
        assertEquals(List.of("space 1, anti-deadlock"), connection.probes);
        assertEquals(1, manager.ptoCount);
    }

    @Test
    void detectsLossByPacketAndTimeThreshold() throws InterruptedException {
        QuicConnection connection = new QuicConnection();
        connection.peerAddressValidated = true;
        // A 100 ms RTT sample makes the time threshold 9/8 of 100, which shows up below as 112 ms.
        connection.getRttEstimator().updateRtt(100, 0);
        LossDetectionManager manager = new LossDetectionManager(connection);
        long now = System.currentTimeMillis();
        for (int pn = 0; pn < 4; pn++) {
            manager.onPacketSent(2, packet(2, pn), now);
        }
        // Returns the recorded application-space packets up to number 3.
        List<?> acked = manager.getAckedAppPackets(3);
        assertEquals("[pn0, pn1, pn2, pn3]", acked.toString());
        manager.ptoCount = 2;
        // Acking pn3 resets ptoCount. pn0 is three numbers below it and is lost at once, while pn1
        // and pn2 get a loss time of now + 112, which becomes the deadline.
        manager.onPacketAcked((SentPacket) acked.get(3));
        assertEquals(0, manager.ptoCount, "an ack resets the backoff");
        assertEquals("[pn0]", connection.lostPackets.toString(), "three numbers below the largest acked");
        assertEquals(now + 112, manager.getSpaceState(2).lossTime());
        assertEquals(now + 112, manager.lossDetectionDeadline);

        // After 150 ms the loss time has passed, so the timeout declares pn1 and pn2 lost and no
        // timer remains.
        Thread.sleep(150);
        manager.onLossDetectionTimeout();
        assertEquals("[pn0, pn1, pn2]", connection.lostPackets.toString());
        assertEquals(0, manager.lossDetectionDeadline);
    }
}
