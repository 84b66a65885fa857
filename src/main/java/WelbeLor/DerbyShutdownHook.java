package WelbeLor;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Shuts the embedded Derby system down when the JVM exits.
 */
public class DerbyShutdownHook extends Thread {
   /**
    * The one hook the dialect registers.
    */
   public static final DerbyShutdownHook INSTANCE = new DerbyShutdownHook();

   private DerbyShutdownHook() {
      super("DerbyShutdownHook");
   }

   @Override
   public void run() {
      try {
         // With no database name, the URL addresses the whole Derby system rather than one
         // database.
         DriverManager.getConnection("jdbc:derby:;shutdown=true");
      } catch (SQLException e) {
         // Derby reports a successful system shutdown as XJ015; 08001 (no suitable driver) means
         // no Derby system is running, for example one that was shut down already.
         if (!"XJ015".equals(e.getSQLState()) && !"08001".equals(e.getSQLState())) {
            // Any other state is rethrown unchecked, which ends only this hook thread.
            throw new InternalStateException(e);
         }
      }
   }
}
