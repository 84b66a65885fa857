/*
 * Runs QUIC-style loss detection over three packet number spaces, used as initial (0), handshake
 * (1) and application data (2). Send and acknowledgement events update the per-space managers and
 * then recompute a single lossDetectionDeadline. When that deadline fires, onLossDetectionTimeout
 * either reports packets lost by time threshold or sends probe packets and increments ptoCount.
 * Each increment doubles the next probe timeout. discardSpace drops the initial or handshake
 * space's sent packets and resets the backoff.
 */
package WelbeLor;

import java.util.Vector;

class LossDetectionManager
{
  private NumberSpaceManager[] spaces = new NumberSpaceManager[3];
  

  public long lossTimeInitial = 0L;
  public long lossTimeHandshake = 0L;
  public long lossTimeApp = 0L;
  

  QuicConnection connection = null;
  RttEstimator rttEstimator = null;
  

  /**
   * Consecutive probe timeouts; the probe duration is multiplied by 1 << ptoCount, and
   * acknowledgements (once the peer is validated) or discardSpace reset it to zero.
   */
  int ptoCount = 0;
  /**
   * Zero means the timer is disarmed.
   */
  long lossDetectionDeadline = 0L;
  

  public LossDetectionManager(QuicConnection aConnection)
  {
    connection = aConnection;
    
    rttEstimator = connection.getRttEstimator();
    

    spaces[0] = new NumberSpaceManager(this);
    spaces[1] = new NumberSpaceManager(this);
    spaces[2] = new NumberSpaceManager(this);
  }
  

  public void onPacketAcked(SentPacket ackedPacket)
  {
    // Packets not in flight or without a valid space index are ignored entirely.
    if ((ackedPacket.isInFlight()) && 
      (ackedPacket.getSpaceIndex() >= 0))
    {
      NumberSpaceManager numberSpace = spaces[ackedPacket.getSpaceIndex()];
      

      numberSpace.onPacketAcked(ackedPacket);
      
      // An acknowledgement resets the probe backoff, but only once the peer's address is validated.
      if (connection.isPeerAddressValidated())
      {
        ptoCount = 0;
      }

      // Only ack-eliciting acknowledgements change what the timer depends on, so others skip the
      // recompute.
      if (ackedPacket.isAckEliciting())
      {
        updateLossDetectionTimer();
      }
      

      return;
    }
  }
  

  public void onPacketSent(int packetNumberSpace, OutgoingPacket packetToSend, long timeSent)
  {
    // When the space manager returns false, neither the session is notified nor the timer
    // recomputed.
    if (!spaces[packetNumberSpace].onPacketSent(packetToSend, timeSent)) {
      return;
    }
    connection.getSession().onPacketSent(packetNumberSpace, true, spaces[packetNumberSpace].largestSentPacketNumber);
    updateLossDetectionTimer();
  }
  

  public SpaceState getSpaceState(int packetNumberSpace)
  {
    return spaces[packetNumberSpace].getState();
  }
  

  public void updateLossDetectionTimer()
  {
    // A pending time-threshold loss takes priority; otherwise the timer is disarmed or set to the
    // earliest probe timeout.
    long earliestLossTime = getEarliestLossTime()[0];
    if (earliestLossTime != 0L)
    {
      lossDetectionDeadline = earliestLossTime;
      if (connection.isDebugEnabled())
      {
        logDebug("Update the LossDetectionTimer to " + lossDetectionDeadline + "(Time Threshold Loss Detection)");
      }
      

      return;
    }
    // Before the peer's address is validated the timer stays armed even with nothing in flight,
    // which drives the no-in-flight probe branch.
    if ((!hasAckElicitingInFlight()) && (connection.isPeerAddressValidated()))
    {
      lossDetectionDeadline = 0L;
      return;
    }
    lossDetectionDeadline = getPtoTimeAndSpace()[0];
    if (connection.isDebugEnabled())
    {
      logDebug("Update the LossDetectionTimer to " + lossDetectionDeadline + "(PTO count(" + ptoCount + "))");
    }
  }
  

  public void onLossDetectionTimeout()
  {
    long[] lossTimeAndSpace = getEarliestLossTime();
    long earliestLossTime = lossTimeAndSpace[0];
    int packetNumberSpace = (int)lossTimeAndSpace[1];
    if (earliestLossTime != 0L)
    {
      Vector lossPackets = spaces[packetNumberSpace].detectLostPackets();
      

      // A fired loss time must yield at least one lost packet; an empty result is treated as an
      // internal state error.
      if (lossPackets.size() == 0)
      {
        throw new InternalStateException("BUG: lossPackets.size() == 0");
      }
      connection.onPacketsLost(lossPackets);
      if (connection.isDebugEnabled()) {
        logDebug("Packets lost detected, Reason: Time threshold exceed.");
      }
      updateLossDetectionTimer();
      return;
    }
    
    // With nothing in flight, the timer can only have been armed before address validation; the
    // probe goes to the handshake space when keys exist, else the initial space.
    if (!hasAckElicitingInFlight())
    {
      if (connection.isPeerAddressValidated())
      {
        throw new InternalStateException("BUG: peerCompletedAddressValidation");
      }
      if (hasHandshakeKeys())
      {
        connection.sendProbePackets(1, false);
      }
      else
      {
        connection.sendProbePackets(0, false);
      }
    }
    else
    {
      if (connection.isDebugEnabled()) {
        logDebug("PTO timeout, Try to send one/two more packets");
      }
      packetNumberSpace = (int)getPtoTimeAndSpace()[1];
      connection.sendProbePackets(packetNumberSpace, true);
    }
    

    // Both probe branches back off here; the loss-time branch returns earlier and leaves ptoCount
    // unchanged.
    ptoCount += 1;
    updateLossDetectionTimer();
  }
  

  public Vector discardSpace(int packetNumberSpace)
  {
    // The application data space cannot be discarded; only indices 0 and 1 are accepted.
    if (packetNumberSpace == 2)
    {
      throw new InternalStateException("BUG: discard APP Packet Number Space");
    }
    NumberSpaceManager numberSpace = spaces[packetNumberSpace];
    
    // The drained packets are returned to the caller, and the space's loss and ack-eliciting times
    // are cleared so it no longer affects the timer.
    Vector discardedPackets = numberSpace.sentPackets.drain();
    

    numberSpace.sentPackets = new SentPacketList();
    

    numberSpace.timeOfLastAckElicitingPacket = 0L;
    numberSpace.lossTime = 0L;
    

    ptoCount = 0;
    updateLossDetectionTimer();
    return discardedPackets;
  }
  

  private long[] getEarliestLossTime()
  {
    int earliestLossTimePacketNumberSpace = 0;
    long earliestLossTime = spaces[0].lossTime;
    
    NumberSpaceManager handshakeSpace = spaces[1];
    // Zero means unset, so an unset earlier candidate is replaced unconditionally. Example: loss
    // times 0, 500, 300 give {300, 2}; all zero give {0, 2}, which callers treat as no loss time.
    if ((earliestLossTime == 0L) || 
    

      ((handshakeSpace.lossTime != 0L) && (handshakeSpace.lossTime < earliestLossTime)))
    {
      earliestLossTimePacketNumberSpace = 1;
      earliestLossTime = handshakeSpace.lossTime;
    }
    NumberSpaceManager appDataSpace = spaces[2];
    if ((earliestLossTime == 0L) || 
    

      ((appDataSpace.lossTime != 0L) && (appDataSpace.lossTime < earliestLossTime)))
    {
      earliestLossTimePacketNumberSpace = 2;
      earliestLossTime = appDataSpace.lossTime;
    }
    return new long[] { earliestLossTime, earliestLossTimePacketNumberSpace };
  }
  

  private long[] getPtoTimeAndSpace()
  {
    NumberSpaceManager initialSpace = spaces[0];
    NumberSpaceManager handshakeSpace = spaces[1];
    NumberSpaceManager appDataSpace = spaces[2];
    
    // Example: a base probe duration of 300 with ptoCount 2 gives 1200.
    long duration = rttEstimator.getPtoDuration(0L) * (1 << ptoCount);
    // With nothing in flight the deadline is relative to now, in the handshake space when keys
    // exist and otherwise the initial space.
    if (!hasAckElicitingInFlight())
    {
      if (connection.isPeerAddressValidated())
      {
        throw new InternalStateException("BUG: peerCompletedAddressValidation");
      }
      if (hasHandshakeKeys()) {
        return new long[] { System.currentTimeMillis() + duration, 1L };
      }
      return new long[] { System.currentTimeMillis() + duration, 0L };
    }
    
    // The first space with ack-eliciting packets is always taken; a later space replaces it only
    // with a strictly earlier time.
    long earliestPtoTime = 0L;
    int packetNumberSpace = 0;
    

    long spacePtoTime = 0L;
    if (initialSpace.hasAckElicitingInFlight())
    {
      spacePtoTime = initialSpace.timeOfLastAckElicitingPacket + duration;
      if ((earliestPtoTime == 0L) || (
      
        (spacePtoTime > 0L) && (spacePtoTime < earliestPtoTime)))
      {
        earliestPtoTime = spacePtoTime;
        packetNumberSpace = 0;
      }
    }
    if (handshakeSpace.hasAckElicitingInFlight())
    {
      spacePtoTime = handshakeSpace.timeOfLastAckElicitingPacket + duration;
      if ((earliestPtoTime == 0L) || (
      
        (spacePtoTime > 0L) && (spacePtoTime < earliestPtoTime)))
      {
        earliestPtoTime = spacePtoTime;
        packetNumberSpace = 1;
      }
    }
    // Example: last send at 1000, base duration 300 and ptoCount 1 give duration 600, and a max
    // ack delay of 25 adds 50, for a deadline of 1650.
    if ((connection.isHandshakeConfirmed()) && (appDataSpace.hasAckElicitingInFlight()))
    {
      // Application data PTO also waits for the peer's max ack delay
      spacePtoTime = appDataSpace.timeOfLastAckElicitingPacket + duration + 
        connection.getPeerTransportParameters().maxAckDelay * (1 << ptoCount);
      if ((earliestPtoTime == 0L) || (
      
        (spacePtoTime > 0L) && (spacePtoTime < earliestPtoTime)))
      {
        earliestPtoTime = spacePtoTime;
        packetNumberSpace = 2;
      }
    }
    // If only application data is in flight and the handshake is not confirmed, {0, 0} is
    // returned, which the timer stores as disarmed.
    return new long[] { earliestPtoTime, packetNumberSpace };
  }
  

  private boolean hasHandshakeKeys()
  {
    return (connection.getSession().getHandshakeReadKey() != null) || 
      (connection.getSession().getHandshakeWriteKey() != null);
  }
  

  public boolean hasAckElicitingInFlight()
  {
    return (spaces[0].hasAckElicitingInFlight()) || 
      (spaces[1].hasAckElicitingInFlight()) || 
      (spaces[2].hasAckElicitingInFlight());
  }
  

  public Vector getAckedAppPackets(long largestAckedPacketNumber)
  {
    NumberSpaceManager appDataSpace = spaces[2];
    return appDataSpace.getAckedPackets(largestAckedPacketNumber);
  }
  

  public void logDebug(String message)
  {
    connection.log("[Send Manager] " + message);
  }
}
