package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Plain int constants. The private constructor keeps the class from being instantiated, and the
 * static block registers every name with EnumBase, including Unknown as -1.
 */
public final class SocketType extends EnumBase {
    // Summary:
    // Supports connections, is reliable, uses two-way transmission, and is a byte
    // stream.
    public static final int Stream = 0x1;

    // Summary:
    // Supports datagrams, which are connectionless, unreliable messages of a fixed,
    // maximum length; messages might be lost or duplicated and might arrive out
    // of order.
    public static final int Dgram = 0x2;

    // Summary:
    // Supports access to the underlying transport protocol.
    public static final int Raw = 0x3;

    // Summary:
    // Supports connectionless, reliable messages of a fixed, maximum length; messages
    // are delivered at least once, and might be duplicated.
    public static final int Rdm = 0x4;

    // Summary:
    // Provides connection-oriented and reliable two-way transfer of ordered byte
    // streams across a network.
    public static final int Seqpacket = 0x5;

    // Summary:
    // Specifies that the socket type is unknown.
    public static final int Unknown = -1;

    static {
        register(new EnumBuilder(SocketType.class, Integer.class) {
            {
                addConstant("Stream", (long) Stream);
                addConstant("Dgram", (long) Dgram);
                addConstant("Raw", (long) Raw);
                addConstant("Rdm", (long) Rdm);
                addConstant("Seqpacket", (long) Seqpacket);
                addConstant("Unknown", (long) Unknown);
            }
        });
    }

    private SocketType() {
    }
}
