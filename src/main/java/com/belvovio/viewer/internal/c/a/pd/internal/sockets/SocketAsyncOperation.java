/*
 * Defines integer codes for the kinds of socket operation, from NONE through SEND_TO, and pairs
 * each code with a display name in a static block that hands an EnumBuilder to EnumBase.register
 * when the class is first initialized. Callers use the int constants directly, and the class
 * itself is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
* Specifies the type of socket operation that the event is associated with.
*/
public final class SocketAsyncOperation extends EnumBase {

    /**
     * None operation.
     */
    public static final int NONE = 0;
    /**
     * Accept operation.
     */
    public static final int ACCEPT = 1;
    /**
     * Connect operation.
     */
    public static final int CONNECT = 2;
    /**
     * Disconnect operation.
     */
    public static final int DISCONNECT = 3;
    /**
     * Receive operation.
     */
    public static final int RECEIVE = 4;
    /**
     * ReceiveFrom operation.
     */
    public static final int RECEIVE_FROM = 5;
    /**
     * Value 6 sits between RECEIVE_FROM and SEND and is registered under the name
     * ReceiveMessageFrom.
     */
    public static final int RECEIVE_MESSAGE_FROM = 6;
    /**
     * Send operation.
     */
    public static final int SEND = 7;
    /**
     * SendPackets operation.
     */
    public static final int SEND_PACKETS = 8;
    /**
     * SendTo operation.
     */
    public static final int SEND_TO = 9;

    static {
        // The anonymous builder's instance initializer runs all the addConstant calls before
        // register receives it, so each string here is the name tied to that value; changing a
        // name alters the name mapping but not the int constants.
        register(new EnumBuilder(SocketAsyncOperation.class, Integer.class) {{
            addConstant("None", SocketAsyncOperation.NONE);
            addConstant("Accept", SocketAsyncOperation.ACCEPT);
            addConstant("Connect", SocketAsyncOperation.CONNECT);
            addConstant("Disconnect", SocketAsyncOperation.DISCONNECT);
            addConstant("Receive", SocketAsyncOperation.RECEIVE);
            addConstant("ReceiveFrom", SocketAsyncOperation.RECEIVE_FROM);
            addConstant("ReceiveMessageFrom", SocketAsyncOperation.RECEIVE_MESSAGE_FROM);
            addConstant("Send", SocketAsyncOperation.SEND);
            addConstant("SendPackets", SocketAsyncOperation.SEND_PACKETS);
            addConstant("SendTo", SocketAsyncOperation.SEND_TO);
        }});
    }

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private SocketAsyncOperation() {

    }
}
