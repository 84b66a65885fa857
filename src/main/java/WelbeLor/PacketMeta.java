/*
 * Holds a packet's state fields plus a field-by-field clone and a helper that converts tick-based
 * timestamps to epoch milliseconds.
 */
package WelbeLor;

import java.io.InputStream;
import java.util.Date;

public class PacketMeta
{
  public boolean closed = false;
  public String label = "";
  public int kind = 0;
  
  public int count = 0;
  public boolean hasPayload = false;
  public long sequence;
  public int flags = 0;
  public boolean isFinal = false;
  
  public boolean isRetransmit = false;
  public long sentTime;
  /**
   * Active means not closed and with a positive length.
   */
  public boolean isActive()
  {
    return (!closed) && (length > 0L);
  }
  
  public long length = 0L;
  public InputStream stream = null;
  public long offset = 0L;
  public long ackTime;
  public long deadline;
  @Override
  public Object clone()
  {
    try
    {
      // Needs an accessible no-argument constructor in the runtime class; failures are wrapped in
      // InternalStateException. The copy shares the same InputStream object.
      PacketMeta copy = (PacketMeta)getClass().newInstance();
      
      copy.closed = closed;
      copy.label = label;
      copy.kind = kind;
      
      copy.count = count;
      copy.hasPayload = hasPayload;
      copy.flags = flags;
      copy.isFinal = isFinal;
      
      copy.length = length;
      copy.stream = stream;
      copy.sequence = sequence;
      copy.sentTime = sentTime;
      copy.ackTime = ackTime;
      copy.deadline = deadline;
      copy.isRetransmit = isRetransmit;
      copy.offset = offset;
      
      return copy;
    }
    catch (Exception ex)
    {
      throw new InternalStateException(ex);
    }
  }
  
  private static long unixEpochOffset = 0L;
  
  private static long getUnixEpochOffset()
  {
    // Zero means not yet computed; the offset is computed once and cached in a static, and that
    // first computation is not synchronized.
    if (0L == unixEpochOffset)
    {
      Date unixStartDate = new Date(1970, 0, 1);
      Date windowsStartDate = new Date(1601, 0, 1);
      // The difference between the two Date instances, minus 86400000 ms (one day).
      unixEpochOffset = unixStartDate
        .getTime() - windowsStartDate
        .getTime() - 86400000L;
    }
    return unixEpochOffset;
  }
  
  public static long toUnixTime(long dotNetTime)
  {
    long epochOffset = getUnixEpochOffset();
    
    // Divides ticks by 10000, then subtracts the cached offset; e.g. 10000 ticks gives 1 minus the
    // offset.
    return dotNetTime / 10000L - epochOffset;
  }
}
