/*
 * Chooses a socket implementation for an address family, type and protocol, and runs one readiness
 * poll over many sockets with a java.nio Selector. pollSockets passes input and output through the
 * same one-element array: read, write and error sockets go in separated by nulls, each registers
 * through its SocketOps, and after one select the slot holds a new array in the same layout, or
 * null. Errors come back in errorCode[0], and closeSelector cancels keys and finishes pending
 * operations before closing the selector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public class SocketUtils {
    /**
     * Family 2 with type 1 or -1 and protocol 6, -1 or 0 yields TCP ops; family 2, type 2 and
     * protocol 17 yields UDP ops; anything else sets errorCode[0] to 10044 and returns null.
     */
    public static SocketOps createSocketImpl(int addressFamily, int socketType, int protocolType, int[] errorCode) {
        if (addressFamily == 2 && (socketType == 1 || socketType == -1) && (protocolType == 6 || protocolType == -1 || protocolType == 0)) {
            errorCode[0] = 0;
            return new TcpSocketOps();
        } else if (addressFamily == 2 && socketType == 2 && protocolType == 17) {
            errorCode[0] = 0;
            return new UdpSocketOps();
        } else {
            errorCode[0] = 10044;
            return null;
        }
    }

    public static void pollSockets(AsyncState[][] socketLists, int waitTime, int[] errorCode) {
        errorCode[0] = 0;
        Selector selector;
        int listIndex = 0;
        poll:
        {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                errorCode[0] = 10022;
                socketLists[0] = null;
                return;
            }
            // listIndex counts the nulls passed so far, so the first group registers with 0, the
            // second with 1 and the third with 2.
            int length = socketLists[0].length;
            for (int i = 0; i < length; i++) {
                // null entries separate the read, write and error lists
                if (socketLists[0][i] == null) {
                    listIndex++;
                } else {
                    SocketOps socketOps = socketLists[0][i].getSocketOps();
                    if (socketOps != null) {
                        socketOps.process(selector, listIndex, socketLists[0][i], errorCode);
                        // On a registration error the code is reset to 0 and the list set to null
                        // before jumping to closeSelector, so the caller sees no ready sockets and
                        // a zero code.
                        if (errorCode[0] != 0) {
                            errorCode[0] = 0;
                            socketLists[0] = null;
                            break poll;
                        }
                    } else {
                        throw new ArgumentNullException2("GHSocket handle is null");
                    }
                }
            }
            // The input list is dropped before waiting, so the slot stays null unless some key
            // becomes ready.
            socketLists[0] = null;
            long timeout = TypeHelper.toTimeout(1, 9);
            // A negative waitTime gives toTimeout(0, 9), 0 to 999 keep toTimeout(1, 9), and larger
            // values use integer division by 1000, so 2500 gives toTimeout(2, 9).
            if (waitTime < 0) {
                timeout = TypeHelper.toTimeout(0, 9);
            } else if (waitTime > 999) {
                timeout = TypeHelper.toTimeout(waitTime / 1000, 9);
            }
            int readyCount = 0;
            try {
                readyCount = selector.select(timeout);
            } catch (Exception e) {
                errorCode[0] = 10022;
            }
            if (readyCount > 0) {
                try {
                    // result layout: readable sockets, null, writable sockets, null, failed connects
                    socketLists[0] = new AsyncState[(readyCount + 2)];
                    AsyncState[] writeList = new AsyncState[readyCount];
                    AsyncState[] errorList = new AsyncState[readyCount];
                    Set<SelectionKey> selectedKeys = selector.selectedKeys();
                    int readCount = 0;
                    int writeCount = 0;
                    int errorCount = 0;
                    for (SelectionKey key : selectedKeys) {
                        if (key.isAcceptable() || key.isReadable()) {
                            socketLists[0][readCount] = (AsyncState) key.attachment();
                            readCount++;
                        }
                        if (key.isWritable()) {
                            writeList[writeCount] = (AsyncState) key.attachment();
                            writeCount++;
                        }
                        // A connectable key whose socket still has a pending connect goes to the
                        // write list; otherwise it goes to the error list.
                        if (key.isConnectable()) {
                            AsyncState asyncState = (AsyncState) key.attachment();
                            if (asyncState.getSocketOps().isPendingConnect()) {
                                writeList[writeCount] = asyncState;
                                writeCount++;
                            } else {
                                errorList[errorCount] = asyncState;
                                errorCount++;
                            }
                        }
                    }
                    socketLists[0][readCount] = null;
                    int writePosition = readCount + 1;
                    for (int k = 0; k < writeCount; k++) {
                        socketLists[0][writePosition] = writeList[k];
                        writePosition++;
                    }
                    socketLists[0][writePosition] = null;
                    int errorPosition = writePosition + 1;
                    for (int k = 0; k < errorCount; k++) {
                        socketLists[0][errorPosition] = errorList[k];
                        errorPosition++;
                    }
                } catch (Exception e) {
                    errorCode[0] = 10022;
                }
            }
        }
        closeSelector(selector);
    }

    /**
     * Reached after both the normal path and the break out of the poll block. Each key is
     * cancelled, and a still-pending operation on its state is completed with true. A
     * RuntimeException there does not stop the loop, and a failure closing the selector is
     * ignored.
     */
    static void closeSelector(Selector selector) {
        for (SelectionKey key : selector.keys()) {
            AsyncState asyncState = (AsyncState) key.attachment();
            key.cancel();
            try {
                if (asyncState.isPending()) {
                    asyncState.completeOperation(true);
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
