/*
 * Common contract for the socket implementations: each call reports its outcome through
 * errorCode[0] instead of throwing, and the implementations set it to 0 on success or to a numeric
 * code otherwise.
 */
package com.belvovio.viewer.internal.c.a.a.c.socket;

import com.belvovio.viewer.internal.c.a.a.c.auth.AutoShape;
import com.belvovio.viewer.internal.core.platform.dotnet.system.net.Transport;
import com.belvovio.viewer.internal.net.socket.ioctl.Socket2;

public interface SocketHandler {
    void setBlocking(boolean state, int[] errorCode);

    void bind(Transport endPoint, int[] errorCode);

    void close(int[] errorCode);

    void connect(Transport endPoint, int[] errorCode);

    /**
     * In the implementations, mode 0 tests readability and any other mode tests writability, mode
     * 2 asks whether a pending connect failed, and timeout is in microseconds.
     */
    boolean select(int mode, int timeout, Socket2 socket, int[] errorCode);

    int receive2(byte[] buffer, int offset, int count, int flags, int[] errorCode);

    int receive4(byte[] buffer, int offset, int count, int flags, AutoShape[] ipDestination, int[] errorCode);

    int send(byte[] buffer, int offset, int count, int flags, int[] errorCode);

    int receive3(byte[] buffer, int offset, int count, int flags, Transport endPoint, int[] errorCode);

    void setOption(int level, int optionName, Object optionValue, byte[] optionValue2, int optionLength, int[] errorCode);
}
