package WelbeLor;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The sent packets of one number space, in packet number order.
 */
class SentPacketList implements Iterable<SentPacket>
{
  /**
   * Keyed by packet number, so iteration runs in ascending number order. Adding a packet whose
   * number is already present replaces the old entry.
   */
  private final TreeMap<Long, SentPacket> packets = new TreeMap<Long, SentPacket>();
  

  public void add(SentPacket packet)
  {
    packets.put(packet.getPacketNumber(), packet);
  }
  

  public SentPacket remove(long packetNumber)
  {
    return packets.remove(packetNumber);
  }
  

  public int size()
  {
    return packets.size();
  }
  

  @Override
  public Iterator<SentPacket> iterator()
  {
    return packets.values().iterator();
  }
  

  /**
   * Returns every packet, in packet number order, and empties the list.
   */
  public Vector drain()
  {
    // The values are copied before the clear, so the returned vector keeps every packet.
    Vector all = new Vector(packets.values());
    packets.clear();
    return all;
  }
}
