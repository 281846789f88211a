package com.belvovio.viewer.internal.c.a.s.c.socket;

import com.belvovio.viewer.internal.net.sockets.Socket2;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * A factory for creating Socket objects.
 */
public class SocketFactory {
    /**
     * Creates socket.
     *
     * @param addressFamily the address family
     * @param socketType    the socket type
     * @param protocolType  the protocol type
     * @param error         the error
     * @return the socket implementation, or {@code null} if the combination is not supported
     */
    public static BasicAllocator create(int addressFamily, int socketType, int protocolType, int[] error) {
        BasicAllocator allocatedSocket = null;
        // stream socket over TCP
        if (addressFamily == 2
                && (socketType == 1 || socketType == -1)
                && (protocolType == 6
                || protocolType == -1
                || protocolType == 0)) {
            // Besides the exact values, this path also accepts socket type -1 and protocol -1 or
            // 0. The datagram path accepts only exact values.
            error[0] = 0;
            allocatedSocket = new StreamSocketImpl();
        // datagram socket over UDP
        } else if (addressFamily == 2
                && socketType == 2
                && protocolType == 17) {
            error[0] = 0;
            allocatedSocket = new DatagramSocketImpl();
        } else {
            // Any unsupported combination sets 10044 and returns null, so callers must check the
            // result.
            error[0] = 10044;
            allocatedSocket = null;
        }
        return allocatedSocket;
    }

    /**
     * Closes the selector and cancels its keys. When the attached Socket2 reports blocking, the
     * mode is reapplied, because registerChannel switched the channel to non-blocking.
     */
    static void closeSelector(Selector selector) {
        // A copy of the key set is taken before closing, because keys() throws
        // ClosedSelectorException on a closed selector and close empties the set.
        Set<SelectionKey> keys = selector.keys();
        Iterator<SelectionKey> iterator = new ArrayList<SelectionKey>(keys).iterator();
        try {
            selector.close();
        } catch (Exception e) {
        }
        while (iterator.hasNext()) {
            SelectionKey key = iterator.next();
            Socket2 parent = (Socket2) key.attachment();
            key.cancel();
            try {
                if (parent.getBlocking()) {
                    parent.setBlocking(true);
                }
            } catch (RuntimeException e) {
            }
        }
        try {
            selector.close();
        } catch (Exception e) {
        }
    }
}
