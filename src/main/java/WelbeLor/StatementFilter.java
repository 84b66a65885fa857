package WelbeLor;

/**
 * Names the statement a rewrite was started on; rewriters pass it on to nested statements.
 */
public class StatementFilter {
   private final SqlStatement statement;

   private StatementFilter(SqlStatement statement) {
      this.statement = statement;
   }

   /**
    * A factory in place of the private constructor; each call makes a new filter.
    */
   public static StatementFilter forStatement(SqlStatement statement) {
      return new StatementFilter(statement);
   }

   public SqlStatement getStatement() {
      return this.statement;
   }
}
