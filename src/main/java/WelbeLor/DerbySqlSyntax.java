package WelbeLor;

/**
 * The SQL text rules of Derby: identifiers are quoted with double quotes.
 */
public class DerbySqlSyntax extends SqlSyntax {

   @Override
   public String getQuoteStart() {
      // Derby uses the standard SQL double quote at both ends of an identifier.
      return "\"";
   }

   @Override
   public String getQuoteEnd() {
      return "\"";
   }
}
