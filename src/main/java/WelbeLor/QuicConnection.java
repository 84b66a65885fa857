package WelbeLor;

import java.util.Vector;

/**
 * A plain stand-in for the whole QUIC connection that LossDetectionManager belongs to, not a QUIC
 * implementation: it holds what the manager reads (RTT estimator, session with its handshake keys,
 * peer transport parameters, the address-validated, handshake-confirmed and debug flags) and
 * records what it is told (lost packets, probe requests, log lines).
 */
class QuicConnection
{
  /**
   * Each is created once and every getter returns the same instance, so a caller's changes to it
   * are seen by later readers.
   */
  private final RttEstimator rttEstimator = new RttEstimator();
  private final QuicSession session = new QuicSession();
  private final TransportParameters peerTransportParameters = new TransportParameters();
  

  /**
   * Both start false: the address counts as unvalidated and the handshake as unconfirmed until a
   * caller sets them.
   */
  boolean peerAddressValidated = false;
  boolean handshakeConfirmed = false;
  boolean debugEnabled = true;
  

  /** Every packet reported lost, in report order. */
  final Vector lostPackets = new Vector();
  /** One entry per probe request: "space N, PTO" or "space N, anti-deadlock". */
  final Vector<String> probes = new Vector<String>();
  final Vector<String> logLines = new Vector<String>();
  

  public RttEstimator getRttEstimator()
  {
    return rttEstimator;
  }
  

  public QuicSession getSession()
  {
    return session;
  }
  

  public TransportParameters getPeerTransportParameters()
  {
    return peerTransportParameters;
  }
  

  public boolean isPeerAddressValidated()
  {
    return peerAddressValidated;
  }
  

  public boolean isHandshakeConfirmed()
  {
    return handshakeConfirmed;
  }
  

  public boolean isDebugEnabled()
  {
    return debugEnabled;
  }
  

  public void onPacketsLost(Vector lost)
  {
    // Appends the whole list after earlier reports; this class never clears it.
    lostPackets.addAll(lost);
  }
  

  /**
   * Records a probe request; ptoProbe is true for a PTO probe and false for the anti-deadlock probe
   * sent while the peer's address is not yet validated.
   */
  public void sendProbePackets(int packetNumberSpace, boolean ptoProbe)
  {
    // E.g. space 1 as a PTO probe is recorded as "space 1, PTO".
    probes.add("space " + packetNumberSpace + (ptoProbe ? ", PTO" : ", anti-deadlock"));
  }
  

  public void log(String message)
  {
    logLines.add(message);
  }
}
