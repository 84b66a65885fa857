/*
 * Pairs two statements joined by UNION and records whether ALL was given.
 */
package WelbeLor;

/**
 * Two queries joined by UNION (ALL).
 */
public class UnionStatement extends QueryStatement {
   private final SqlStatement left;
   private final SqlStatement right;
   /**
    * True for UNION ALL, false for a plain UNION.
    */
   private final boolean all;

   public UnionStatement(SqlStatement left, SqlStatement right, boolean all) {
      this.left = left;
      this.right = right;
      this.all = all;
   }

   public SqlStatement getLeft() {
      return this.left;
   }

   public SqlStatement getRight() {
      return this.right;
   }

   public boolean isAll() {
      return this.all;
   }
}
