/*
 * Creates socket handles from numeric family, type and protocol values, and runs one readiness
 * wait over a list of socket wrappers using a fresh java.nio Selector. select registers each
 * wrapper's handle, waits, rewrites the caller's array slot with the ready sockets grouped and
 * separated by nulls, then cancels the keys and closes the selector. Failures come back as codes
 * in lastError[0], except a wrapper without a handle, which throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.socket;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.net.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class SocketHelper {
    /**
     * Two cases are accepted. Family 2 with type 1 or -1 and protocol 6, -1 or 0 gives a stream
     * handle. Family 2, type 2, protocol 17 gives a datagram handle. Anything else, such as (2, 2,
     * 6), returns null with 10044.
     */
    public static ISocketImpl createHandle(int addressFamily, int socketType, int protocolType, int[] lastError) {
        // Check if the protocol is supported
        if (addressFamily == 2 && (socketType == 1 || socketType == -1) && (protocolType == 6 || protocolType == -1 || protocolType == 0)) {
            lastError[0] = 0;
            return new StreamSocketHandle();
        }

        if (addressFamily == 2 && socketType == 2 && protocolType == 17) {
            lastError[0] = 0;
            return new DatagramSocketHandle();
        }

        lastError[0] = 10044;
        return null;
    }

    /**
     * On entry checkRead[0] holds the sockets to watch; on return it holds the ready ones, or
     * null.
     */
    public static void select(Bounds[][] checkRead,
                              int microSeconds,
                              int[] lastError)
    {
        lastError[0] = 0;

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            lastError[0] = 10022;
            checkRead[0] = null;
            return;
        }

        // Null entries are skipped but counted, and the count so far goes to register as ops.
        // Entries before the first null get 0, those after it get 1, and so on.
        int currentIndex = 0;
        int length = checkRead[0].length;
        for(int n = 0; n < length; ++n) {
            if (checkRead[0][n] == null) {
                currentIndex++;
            } else {
                ISocketImpl handle = checkRead[0][n].getHandle();
                if (handle == null)
                    throw new ArgumentNullException("GHSocket handle is null");

                handle.register(selector, currentIndex, checkRead[0][n], lastError);

                // A failed registration returns with code 0 and a null list, so the caller sees
                // nothing ready rather than an error.
                if (lastError[0] != 0) {
                    lastError[0] = 0;
                    checkRead[0] = null;
                    closeSelector(selector);
                    return;
                }
            }
        }

        // Because of this, a timeout (nSelect 0) or a failed wait hands back null.
        checkRead[0] = null;
        // Selector timeout in milliseconds; 0 waits without limit
        long waitTime = TypeHelper.toLong(Integer.valueOf(1), 9);
        if (microSeconds < 0) {
            waitTime = TypeHelper.toLong(Integer.valueOf(0), 9);
        } else {
            int milliseconds = microSeconds / 1000;
            // Example: 2500 microseconds gives 2 ms. 500 gives 0 ms, but this test keeps the 1 ms
            // default, so a short wait never becomes the unlimited 0.
            if (microSeconds > 999)
                waitTime = TypeHelper.toLong(Integer.valueOf(milliseconds), 9);
        }

        int nSelect = 0;
        try {
            nSelect = selector.select(waitTime);
        } catch (Exception e) {
            lastError[0] = 10022;
        }

        if (nSelect > 0) {
            try {
                // Result layout: readable sockets, null, writable sockets, null, failed connects
                checkRead[0] = new Bounds[nSelect + 2];
                Bounds[] checkWrite = new Bounds[nSelect];
                Bounds[] checkError = new Bounds[nSelect];

                int readIndex = 0;
                int writeIndex = 0;
                int errorIndex = 0;

                Iterator iter = selector.selectedKeys().iterator();
                while (iter.hasNext()) {
                    SelectionKey key = (SelectionKey)iter.next();

                    if (key.isAcceptable() || key.isReadable()) {
                        checkRead[0][readIndex] = (Bounds)key.attachment();
                        readIndex++;
                    }

                    if (key.isWritable()) {
                        checkWrite[writeIndex] = (Bounds)key.attachment();
                        writeIndex++;
                    }

                    // A finished connect counts as writable, and an unfinished one counts as
                    // failed.
                    if (key.isConnectable()) {
                        Bounds handle = (Bounds)key.attachment();
                        if (handle.getHandle().isComplete()) {
                            checkWrite[writeIndex] = handle;
                            writeIndex++;
                        } else {
                            checkError[errorIndex] = handle;
                            errorIndex++;
                        }
                    }
                }

                // Example: A readable, B writable and C an unfinished connect give [A, null, B,
                // null, C], filling all nSelect + 2 slots.
                checkRead[0][readIndex] = null;
                readIndex++;
                for (int i = 0; i < writeIndex; ++i) {
                    checkRead[0][readIndex] = checkWrite[i];
                    readIndex++;
                }
                checkRead[0][readIndex] = null;
                readIndex++;
                for (int i = 0; i < errorIndex; ++i) {
                    checkRead[0][readIndex] = checkError[i];
                    readIndex++;
                }
            } catch (Exception e) {
                lastError[0] = 10022;
            }
        }

        closeSelector(selector);
    }

    /**
     * Runtime failures while resetting blocking mode, and while closing the selector, are
     * swallowed, so every key is still cancelled.
     */
    static void closeSelector(Selector selector) {
        Iterator iter = selector.keys().iterator();
        while (iter.hasNext()) {
            SelectionKey key = (SelectionKey)iter.next();
            Bounds socket = (Bounds)key.attachment();
            key.cancel();
            try {
                if (socket.isBlocking()) {
                    socket.setBlocking(true);
                }
            } catch (RuntimeException e) {
            /*  empty  */
            }
        }
        try {
            selector.close();
        } catch (Exception e) {
        /*  empty  */
        }
    }
}
