package WelbeLor;

/**
 * The TLS session side of the QuicConnection stand-in: the handshake keys (null until derived) and
 * the largest packet number sent in each space.
 */
class QuicSession
{
  Object handshakeReadKey = null;
  Object handshakeWriteKey = null;
  /**
   * One slot per packet number space, indexes 0 to 2; -1 means nothing has been sent in that space
   * yet.
   */
  final long[] largestSentPacketNumbers = { -1L, -1L, -1L };
  

  public Object getHandshakeReadKey()
  {
    return handshakeReadKey;
  }
  

  public Object getHandshakeWriteKey()
  {
    return handshakeWriteKey;
  }
  

  public void onPacketSent(int packetNumberSpace, boolean inFlight, long largestSentPacketNumber)
  {
    // Only the latest number is kept, and inFlight is not stored.
    largestSentPacketNumbers[packetNumberSpace] = largestSentPacketNumber;
  }
}
