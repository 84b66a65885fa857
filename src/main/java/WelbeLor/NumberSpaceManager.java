package WelbeLor;

import java.util.Vector;

/**
 * Loss detection state of one packet number space (RFC 9002 appendix A): the in-flight packets,
 * the largest sent and acknowledged packet numbers, the loss time and the time of the last
 * ack-eliciting packet.
 */
class NumberSpaceManager
{
  /** Packets acknowledged this many numbers later are lost (kPacketThreshold). */
  static final long PACKET_THRESHOLD = 3L;
  

  private final LossDetectionManager owner;
  

  SentPacketList sentPackets = new SentPacketList();
  long lossTime = 0L;
  long timeOfLastAckElicitingPacket = 0L;
  /**
   * -1 means none yet, so packet number 0 counts as larger.
   */
  long largestSentPacketNumber = -1L;
  long largestAckedPacketNumber = -1L;
  

  public NumberSpaceManager(LossDetectionManager anOwner)
  {
    owner = anOwner;
  }
  

  /**
   * Records a sent packet and returns whether it is tracked: only in-flight packets are, as only
   * they arm the loss detection timer (RFC 9002 A.5).
   */
  public boolean onPacketSent(OutgoingPacket packet, long timeSent)
  {
    // Set before the in-flight check, so packets not in flight still advance it.
    largestSentPacketNumber = packet.packetNumber;
    if (!packet.inFlight)
    {
      return false;
    }
    // Packets not in flight are never added, so they are never declared lost.
    sentPackets.add(new SentPacket(packet, timeSent));
    if (packet.ackEliciting)
    {
      timeOfLastAckElicitingPacket = timeSent;
    }
    return true;
  }
  

  /**
   * Removes an acknowledged packet, then declares lost what the new largest acknowledged packet
   * number shows lost and reports it to the connection.
   */
  public void onPacketAcked(SentPacket ackedPacket)
  {
    // Removed before detecting losses, so the acknowledged packet is never reported lost.
    sentPackets.remove(ackedPacket.getPacketNumber());
    largestAckedPacketNumber = Math.max(largestAckedPacketNumber, ackedPacket.getPacketNumber());
    Vector lostPackets = detectLostPackets();
    if (lostPackets.size() > 0)
    {
      // The connection hears of losses only when there are some.
      owner.connection.onPacketsLost(lostPackets);
    }
  }
  

  /**
   * RFC 9002 A.10: a packet at or below the largest acknowledged one is lost once it was sent at
   * least loss_delay = max(9/8 * max(latest_rtt, smoothed_rtt), 1 ms) ago or three or more packet
   * numbers lie between them; for the others lossTime becomes the earliest time they will be.
   * Removes and returns the lost packets.
   */
  public Vector detectLostPackets()
  {
    // Cleared so that only packets still pending set it again; 0 means no loss time.
    lossTime = 0L;
    Vector lostPackets = new Vector();
    RttEstimator rtt = owner.rttEstimator;
    // Milliseconds; multiplying before dividing keeps more precision: latest 80, smoothed 100
    // gives 9 * 100 / 8 = 112, floored at RttEstimator.GRANULARITY.
    long lossDelay = Math.max(9 * Math.max(rtt.latestRtt, rtt.smoothedRtt) / 8, RttEstimator.GRANULARITY);
    long lostSendTime = System.currentTimeMillis() - lossDelay;
    for (SentPacket packet : sentPackets)
    {
      // The break assumes sentPackets iterates in ascending packet number order.
      if (packet.getPacketNumber() > largestAckedPacketNumber)
      {
        break;
      }
      // With largest acknowledged 10, packet 7 is lost by number (10 >= 7 + 3); packet 8 only by
      // time.
      if ((packet.getTimeSent() <= lostSendTime) || 
        (largestAckedPacketNumber >= packet.getPacketNumber() + PACKET_THRESHOLD))
      {
        lostPackets.add(packet);
      }
      else if ((lossTime == 0L) || (packet.getTimeSent() + lossDelay < lossTime))
      {
        lossTime = packet.getTimeSent() + lossDelay;
      }
    }
    // Removed after the loop so the list is not changed while iterating.
    for (int i = 0; i < lostPackets.size(); i++)
    {
      sentPackets.remove(((SentPacket)lostPackets.get(i)).getPacketNumber());
    }
    return lostPackets;
  }
  

  public boolean hasAckElicitingInFlight()
  {
    for (SentPacket packet : sentPackets)
    {
      if ((packet.isAckEliciting()) && (packet.isInFlight()))
      {
        return true;
      }
    }
    return false;
  }
  

  /**
   * The outstanding packets up to and including largestAcked, in packet number order; they stay
   * tracked until onPacketAcked.
   */
  public Vector getAckedPackets(long largestAcked)
  {
    Vector acked = new Vector();
    for (SentPacket packet : sentPackets)
    {
      // Same ascending-order assumption as in detectLostPackets.
      if (packet.getPacketNumber() > largestAcked)
      {
        break;
      }
      acked.add(packet);
    }
    return acked;
  }
  

  public SpaceState getState()
  {
    // A snapshot; later changes to this space do not show in it.
    return new SpaceState(lossTime, timeOfLastAckElicitingPacket, largestSentPacketNumber, 
      largestAckedPacketNumber, sentPackets.size());
  }
}
