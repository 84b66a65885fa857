package WelbeLor;

import java.util.Properties;

/**
 * The connection class the driver opens.
 */
public class BaseConnection extends Connection2 {

    public BaseConnection(Properties props) {
        // The properties are passed unchanged to Connection2.
        super(props);
    }
}
