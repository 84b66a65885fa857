package WelbeLor;

/**
 * A result row that can be marked final once it is complete.
 */
public class ResultRow extends DataRow {
   /**
    * False until setFinal marks the row complete.
    */
   private boolean isFinal;

   public void setFinal(boolean isFinal) {
      this.isFinal = isFinal;
   }
}
