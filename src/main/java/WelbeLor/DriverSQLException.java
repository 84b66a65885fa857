/*
 * Base for driver errors that carry an SQL state and a numeric error code. Subclasses supply the
 * conversion to a JDBC SQLException, and toString shows the SQL state when it is present, else the
 * code.
 */
package WelbeLor;

import java.sql.SQLException;

public abstract class DriverSQLException extends DriverException {
    protected int errorCode;
    protected String sqlState;

    public String getSQLState() {
        return sqlState;
    }

    public abstract SQLException toSQLException();


    @Override
    public String toString() {
        if (!FilterUtils.isEmpty(sqlState))
            return "SQLState " + sqlState + ": " + getMessage();
        else
            return "Class " + errorCode + " error: " + getMessage();
    }
}
