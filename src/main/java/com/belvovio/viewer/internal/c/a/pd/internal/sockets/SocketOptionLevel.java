package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
* Defines socket option levels for the System.Net.Sockets.Socket.SetSocketOption(System.Net.Sockets.SocketOptionLevel,System.Net.Sockets.SocketOptionName,System.Object) and System.Net.Sockets.Socket.SetSocketOption(System.Net.Sockets.SocketOptionLevel,System.Net.Sockets.SocketOptionName,System.Byte[]) methods.
*/
public final class SocketOptionLevel extends EnumBase {

    /**
     * Socket level option
     */
    public static final int SOCKET = 65535;
    /**
     * IP level option.
     */
    public static final int IP = 0;
    /**
     * IPv6 level option.
     */
    public static final int IPV6 = 41;
    /**
     * TCP level option.
     */
    public static final int TCP = 6;
    /**
     * UDP level option.
     */
    public static final int UDP = 17;

    static {
        // The values are not sequential. TCP (6), UDP (17) and IPv6 (41) equal the IP protocol
        // numbers, IP is 0, and the socket level is 65535 (0xFFFF).
        register(new EnumBuilder(SocketOptionLevel.class, Integer.class) {{
            addConstant("Socket", SocketOptionLevel.SOCKET);
            addConstant("IP", SocketOptionLevel.IP);
            addConstant("IPv6", SocketOptionLevel.IPV6);
            addConstant("Tcp", SocketOptionLevel.TCP);
            addConstant("Udp", SocketOptionLevel.UDP);
        }});
    }

    /**
     * This class only holds constants and is never instantiated.
     */
    private SocketOptionLevel() {

    }
}
