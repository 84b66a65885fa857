package WelbeLor;

import java.util.Hashtable;

/**
 * The state of a running query: the current row and a store where functions keep state for it.
 * The store is emptied whenever the current row changes.
 */
public class QueryContext {
   private final Hashtable<String, Object> stateStore = new Hashtable<>();
   private DataRow row;

   public DataRow getRow() {
      return this.row;
   }

   /** Moves to a row; moving to another row drops what the functions stored for the last one. */
   public void setRow(DataRow row) {
      // Compares by identity. Setting the same row again keeps the store, and a null row counts as
      // a change.
      if (row != this.row) {
         this.stateStore.clear();
      }

      this.row = row;
   }

   /**
    * A Hashtable, so null keys and values are rejected.
    */
   public Hashtable<String, Object> getStateStore() {
      return this.stateStore;
   }
}
