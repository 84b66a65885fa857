package WelbeLor;

/**
 * Walks the positions 0..rows-1 in batches of batchSize (0: one batch of all rows), telling the
 * absolute index, the position inside the current batch and when a batch has just ended.
 */
public class BatchIterator
{
  private final int rows;
  private final int batchSize;
  private int index;
  
  public BatchIterator(int rows)
  {
    this(rows, 0);
  }
  
  public BatchIterator(int rows, int batchSize)
  {
    this.rows = rows;
    this.batchSize = batchSize;
  }
  
  public boolean hasNext()
  {
    return index < rows;
  }
  
  public void advance()
  {
    index++;
  }
  
  /** The absolute position. */
  public int getIndex()
  {
    return index;
  }
  
  /** The position inside the current batch. */
  public int getBatchPosition()
  {
    // For example, batchSize 3 and index 7 give position 1; with batchSize 0 the absolute index is
    // returned.
    return batchSize > 0 ? index % batchSize : index;
  }
  
  /** True just after the last position of a batch was passed. */
  public boolean isBatchEnd()
  {
    // Index 0 is excluded so the start does not count as a batch end. With size 3, index 6 is a
    // batch end.
    return (batchSize > 0) && (index > 0) && (index % batchSize == 0);
  }
}
