/*
 * IOException subtype for protocol-level failures, with or without a message.
 */
package WelbeLor;

import java.io.IOException;

public class ProtocolException extends IOException {

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }
}
