package WelbeLor;

/**
 * A QUIC packet handed to loss detection as it is sent: its number space, packet number, size and
 * whether it elicits an ACK and counts as in flight.
 */
class OutgoingPacket
{
  final int spaceIndex;
  final long packetNumber;
  final boolean ackEliciting;
  /**
   * NumberSpaceManager tracks only in-flight packets; for others it notes just the number.
   */
  final boolean inFlight;
  final int size;
  

  public OutgoingPacket(int aSpaceIndex, long aPacketNumber, boolean isAckEliciting, boolean isInFlight, int aSize)
  {
    spaceIndex = aSpaceIndex;
    packetNumber = aPacketNumber;
    ackEliciting = isAckEliciting;
    inFlight = isInFlight;
    size = aSize;
  }
}
