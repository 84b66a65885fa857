package WelbeLor;

/**
 * The peer's QUIC transport parameters that loss detection reads.
 */
class TransportParameters
{
  /** max_ack_delay in ms; RFC 9000 section 18.2 defaults it to 25. */
  long maxAckDelay = 25L;
}
