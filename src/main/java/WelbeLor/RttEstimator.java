package WelbeLor;

/**
 * Round-trip time estimate of a QUIC connection (RFC 9002 section 5), in milliseconds.
 */
class RttEstimator
{
  static final long INITIAL_RTT = 333L;
  static final long GRANULARITY = 1L;
  

  long latestRtt = 0L;
  /**
   * Before any sample, the PTO is 333 + max(4 * 166, 1) = 997 ms plus the max ack delay.
   */
  long smoothedRtt = INITIAL_RTT;
  long rttVar = INITIAL_RTT / 2;
  long minRtt = 0L;
  private boolean hasSample = false;
  

  /**
   * Takes one RTT sample (RFC 9002 section 5.3). The first sample sets the smoothed RTT to the
   * sample and the variance to half of it; later samples, less the ack delay where that leaves at
   * least minRtt, move them by 1/8 and 1/4.
   */
  public void updateRtt(long sample, long ackDelay)
  {
    latestRtt = sample;
    if (!hasSample)
    {
      hasSample = true;
      minRtt = sample;
      smoothedRtt = sample;
      rttVar = sample / 2;
      return;
    }
    // minRtt takes the raw sample, before any ack delay is subtracted.
    minRtt = Math.min(minRtt, sample);
    long adjustedRtt = sample;
    // E.g. minRtt 20, sample 30, ack delay 15: 30 is below 35, so 30 is used unadjusted.
    if (sample >= minRtt + ackDelay)
    {
      adjustedRtt = sample - ackDelay;
    }
    // rttVar needs the old smoothedRtt, so it is updated first. E.g. smoothed 100, var 50,
    // adjusted 60: var (150 + 40) / 4 = 47, smoothed (700 + 60) / 8 = 95.
    rttVar = (3 * rttVar + Math.abs(smoothedRtt - adjustedRtt)) / 4;
    smoothedRtt = (7 * smoothedRtt + adjustedRtt) / 8;
  }
  

  /**
   * smoothed_rtt + max(4 * rttvar, kGranularity) + max_ack_delay (RFC 9002 section 6.2.1).
   */
  public long getPtoDuration(long maxAckDelay)
  {
    // GRANULARITY floors the variance term at 1 ms when rttVar is 0.
    return smoothedRtt + Math.max(4 * rttVar, GRANULARITY) + maxAckDelay;
  }
}
