/*
 * A read-only holder of a connected flag and an error code, both returned as stored.
 */
package com.belvovio.viewer.internal.net.socket.ioctl;

public class SocketState {
    private int errorCode;

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
