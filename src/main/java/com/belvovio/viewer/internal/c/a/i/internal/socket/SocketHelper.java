/*
 * Creates socket handles from numeric family, type and protocol values and waits on a set of
 * SocketContexts with a java.nio Selector. select takes the contexts in readList[0], which null
 * entries split into groups, and registers each context's handle under its group number. It then
 * waits and replaces readList[0] with the ready contexts laid out as readable, null, writable,
 * null, connectable. The selector lives for one call only: closeSelector cancels its keys,
 * releases owned contexts and closes it, both when a registration fails and after the wait.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class SocketHelper {

    /**
     * -1 acts as any socket type and -1 or 0 as any protocol, so (2, 1, 0) and (2, -1, -1) both
     * give a NetSocket and (2, 2, 17) a DatagramSocketAdapter; every other combination gives null
     * with 10044.
     */
    public static SocketHandle createHandle(int addressFamily, int socketType, int nType, int[] error) {
        // IPv4 stream socket over TCP (or unspecified protocol)
        if (addressFamily == 2 && (socketType == 1 || socketType == -1) && (nType == 6 || nType == -1 || nType == 0)) {
            error[0] = 0;
            return new NetSocket();
        } else if (addressFamily == 2 && socketType == 2 && nType == 17) {
            error[0] = 0;//Extra UDP support
            return new DatagramSocketAdapter();
        } else {
            error[0] = 10044;
            return null;
        }
    }

    public static void select(SocketContext[][] readList, int timeout, int[] error) {
        error[0] = 0;
        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            error[0] = 10022;
            readList[0] = null;
            return;
        }
        // Register all sockets; null entries separate the groups
        int id = 0;
        // id counts the separators seen so far, so [a, b, null, c] registers a and b with id 0 and
        // c with id 1.
        for (int i = 0, n = readList[0].length; i < n; ++i) {
            if (readList[0][i] == null) {
                ++id;
                continue;
            }
            SocketHandle socketHandle = readList[0][i].getHandle();
            if (socketHandle != null) {
                socketHandle.register(selector, id, readList[0][i], error);
                // A failed registration clears the error code and returns with readList[0] null,
                // so the caller sees neither an error nor any ready socket.
                if (error[0] != 0) {
                    error[0] = 0;
                    readList[0] = null;
                    closeSelector(selector);
                    return;
                }
            } else {
                throw new ArgumentNullException("GHSocket handle is null");
            }
        }
        // Cleared before the wait so that a timeout, a failed select or zero ready keys leaves the
        // caller with null.
        readList[0] = null;
        // Timeouts from 0 to 999 keep this default; negative ones use toLong(0, 9), and larger
        // ones pass the whole number of thousands, so 2500 gives toLong(2, 9).
        long intervalSleepTime = TypeHelper.toLong(1, 9);
        if (timeout < 0) {
            intervalSleepTime = TypeHelper.toLong(0, 9);
        } else if (timeout > 999) {
            intervalSleepTime = TypeHelper.toLong(timeout / 1000, 9);
        }

        int ready = 0;
        try {
            ready = selector.select(intervalSleepTime);
        } catch (Exception e) {
            error[0] = 10022;
        }

        if (ready > 0) {
            try {
                // ready + 2 slots hold the ready contexts plus the two null separators; for
                // example 3 ready keys give 5 slots, and any slots left unused stay null at the
                // end.
                readList[0] = new SocketContext[ready + 2];
                SocketContext[] writes = new SocketContext[ready];
                SocketContext[] connects = new SocketContext[ready];
                int ri = 0, wi = 0, ci = 0;
                for (SelectionKey key : selector.selectedKeys()) {
                    if (key.isAcceptable() || key.isReadable()) {
                        readList[0][ri++] = (SocketContext) key.attachment();
                    }
                    if (key.isWritable()) {
                        writes[wi++] = (SocketContext) key.attachment();
                    }
                    if (key.isConnectable()) {
                        SocketContext context = (SocketContext) key.attachment();
                        // A connectable key whose handle still reports pending goes with the
                        // writable contexts, not the connectable ones.
                        if (context.getHandle().isPending()) {
                            writes[wi++] = context;
                        } else {
                            connects[ci++] = context;
                        }
                    }
                }
                readList[0][ri++] = null;
                for (int aWi = 0; aWi < wi; aWi++) {
                    readList[0][ri++] = writes[aWi];
                }
                readList[0][ri++] = null;
                for (int aCi = 0; aCi < ci; aCi++) {
                    readList[0][ri++] = connects[aCi];
                }
            } catch (Exception e) {
                error[0] = 10022;
            }
        }

        // Runs whether or not any key was ready, so no selector outlives the call.
        closeSelector(selector);
    }

    static void closeSelector(Selector selector) {
        // Each key is cancelled before its context is released, and a RuntimeException from
        // release is ignored, so the remaining keys are still handled and the selector is still
        // closed.
        for (SelectionKey key : selector.keys()) {
            SocketContext context = (SocketContext) key.attachment();
            key.cancel();
            try {
                if (context.isOwned()) {
                    context.release(true);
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
