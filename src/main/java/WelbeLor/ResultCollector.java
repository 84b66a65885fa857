package WelbeLor;

import java.util.Vector;

/**
 * Collects the records a ResponseReader reads, in the order they arrive.
 */
public class ResultCollector {

	private final Vector<Object> records = new Vector<Object>();

	public void add(Object record) {
		records.add(record);
	}

	/**
	 * The live list, not a copy; records keep their arrival order.
	 */
	public Vector getRecords() {
		return records;
	}
}
