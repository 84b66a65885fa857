/*
 * Pairs an outgoing packet with the time it was sent. Apart from getTimeSent, every getter reads
 * the wrapped OutgoingPacket's fields at call time, so later changes to them show here.
 */
package WelbeLor;

/**
 * A sent QUIC packet that loss detection tracks until it is acknowledged or declared lost.
 */
class SentPacket
{
  private final OutgoingPacket packet;
  private final long timeSent;
  

  public SentPacket(OutgoingPacket aPacket, long aTimeSent)
  {
    packet = aPacket;
    timeSent = aTimeSent;
  }
  

  public long getPacketNumber()
  {
    return packet.packetNumber;
  }
  

  public long getTimeSent()
  {
    return timeSent;
  }
  

  public int getSize()
  {
    return packet.size;
  }
  

  public int getSpaceIndex()
  {
    return packet.spaceIndex;
  }
  

  public boolean isAckEliciting()
  {
    return packet.ackEliciting;
  }
  

  public boolean isInFlight()
  {
    return packet.inFlight;
  }
  

  @Override
  public String toString()
  {
    // Shows only the packet number, e.g. "pn42" for packet 42.
    return "pn" + packet.packetNumber;
  }
}
