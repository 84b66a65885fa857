/*
 * Contract for a protocol connection that opens statements by numeric id, reports whether it is
 * ready, registers a listener and can be closed, with each operation able to throw
 * DriverException.
 */
package WelbeLor;

public interface ProtocolChannel {

    ChannelStatement openStatement(int stmtId) throws DriverException;

    boolean isReady() throws DriverException;

    void setListener(ChannelListener listener) throws DriverException;

    void close() throws DriverException;
}
