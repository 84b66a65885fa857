package WelbeLor;

/**
 * A snapshot of one packet number space's loss detection state (times in ms, 0 = none; packet
 * numbers -1 = none).
 */
record SpaceState(long lossTime, long timeOfLastAckElicitingPacket, long largestSentPacketNumber,
  long largestAckedPacketNumber, int packetsInFlight)
{
}
