/*
 * Chooses a SocketHandler implementation from family, type and protocol numbers, and provides the
 * shared teardown for the temporary selectors that the handlers' select methods create and discard
 * on each call.
 */
package com.belvovio.viewer.internal.c.a.a.c.socket;

import com.belvovio.viewer.internal.net.socket.ioctl.Socket2;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketFactory {
    /**
     * errorCode needs at least one element and gets 0 on success. Family 2 with type 1 or -1 and
     * protocol 6, -1 or 0 gives the SocketChannel handler, and family 2, type 2, protocol 17 gives
     * the DatagramChannel handler. Every other combination returns null with 10044. The -1
     * wildcards are accepted only on the SocketChannel path.
     */
    public static SocketHandler create(int addressFamily, int socketType, int protocolType, int[] errorCode) {
        if (addressFamily == 2 && (socketType == 1 || socketType == -1) && (protocolType == 6 || protocolType == -1 || protocolType == 0)) {
            errorCode[0] = 0;
            return new TcpSocketHandler();
        }
        if (addressFamily == 2 && socketType == 2 && protocolType == 17) {
            errorCode[0] = 0;
            return new UdpSocketHandler();
        }
        errorCode[0] = 10044;
        return null;
    }

    static void closeSelector(Selector sl) {
        // The keys are copied first because keys() on a closed selector throws
        // ClosedSelectorException.
        Iterator it = new ArrayList(sl.keys()).iterator();
        try {
            // Closing the selector first deregisters the channels, and a channel must be
            // deregistered before it can be put back into blocking mode.
            sl.close();
        } catch (Exception ex) {
        }
        while (it.hasNext()) {
            SelectionKey swk = (SelectionKey) it.next();
            Socket2 s = (Socket2) swk.attachment();
            swk.cancel();
            // channels were switched to non-blocking for selection; restore the socket's mode
            try {
                if (s.isBlocking()) s.setBlocking(true);
            } catch (RuntimeException ex) {
            }
        }
        // A second close on an already closed selector does nothing; failures from either close
        // are ignored.
        try {
            sl.close();
        } catch (Exception ex) {
        }
    }
}
