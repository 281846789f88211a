package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines the states a TCP connection can be in.
 */
public final class TcpState extends EnumBase
{
    /**
     * Never instantiated. The states are int constants running contiguously from 0 to 12.
     */
    private TcpState()
    {
    }

    /**
     * The TCP connection state is unknown.
     */
    public static final int UNKNOWN = 0;

    /**
     * The TCP connection is closed.
     */
    public static final int CLOSED = 1;

    /**
     * The local endpoint of the TCP connection is listening for a connection request from any remote endpoint.
     */
    public static final int LISTEN = 2;

    /**
     * The local endpoint of the TCP connection has sent the remote endpoint a segment header with the synchronize (SYN)
     * control bit set and is waiting for a matching connection request.
     */
    public static final int SYN_SENT = 3;

    /**
     * The local endpoint of the TCP connection has sent and received a connection request and is waiting for an acknowledgment.
     */
    public static final int SYN_RECEIVED = 4;

    /**
     * The TCP handshake is complete. The connection has been established and data can be sent.
     */
    public static final int ESTABLISHED = 5;

    /**
     * The local endpoint of the TCP connection is waiting for a connection termination request from the remote endpoint or an
     * acknowledgement of the connection termination request previously sent.
     */
    public static final int FIN_WAIT1 = 6;

    /**
     * The local endpoint of the TCP connection is waiting for a connection termination request from the remote endpoint.
     */
    public static final int FIN_WAIT2 = 7;

    /**
     * The local endpoint of the TCP connection has received a connection termination request from the remote endpoint and is
     * waiting for a termination request from the local user.
     */
    public static final int CLOSE_WAIT = 8;

    /**
     * The local endpoint of the TCP connection is waiting for a connection termination request acknowledgement from the remote
     * endpoint.
     */
    public static final int CLOSING = 9;

    /**
     * The local endpoint of the TCP connection is waiting for a previously sent connection termination request acknowledgement
     * from the remote endpoint.
     */
    public static final int LAST_ACK = 10;

    /**
     * The local endpoint of the TCP connection is waiting for enough time to pass to ensure that the remote endpoint has
     * received the acknowledgement of its connection termination request.
     */
    public static final int TIME_WAIT = 11;

    /**
     * The transmission control buffer (TCB) for the TCP connection is being deleted.
     */
    public static final int DELETE_TCB = 12;

    /**
     * Names must stay paired with their constants. The state names used in the TcpStatistics
     * comments correspond to these values.
     */
    static
    {
        register(new EnumBuilder(TcpState.class, Integer.class)
        {
            {
                addValue("Unknown", UNKNOWN);
                addValue("Closed", CLOSED);
                addValue("Listen", LISTEN);
                addValue("SynSent", SYN_SENT);
                addValue("SynReceived", SYN_RECEIVED);
                addValue("Established", ESTABLISHED);
                addValue("FinWait1", FIN_WAIT1);
                addValue("FinWait2", FIN_WAIT2);
                addValue("CloseWait", CLOSE_WAIT);
                addValue("Closing", CLOSING);
                addValue("LastAck", LAST_ACK);
                addValue("TimeWait", TIME_WAIT);
                addValue("DeleteTcb", DELETE_TCB);
            }
        });
    }
}
