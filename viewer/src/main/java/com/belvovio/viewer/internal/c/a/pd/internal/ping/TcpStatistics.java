package com.belvovio.viewer.internal.c.a.pd.internal.ping;

/**
 * Platform-neutral TCP counters. Every getter is abstract, so a subclass must supply all of them.
 * The counts are long so that large totals do not overflow int.
 * NetworkInterfaceAdapter.getStatistics never returns an instance.
 */
public abstract class TcpStatistics
{
    /**
     * Only subclasses can create one.
     */
    protected TcpStatistics()
    {
    }

    /**
     * Returns the number of times TCP connections have made a direct transition to the SYN_SENT state from the CLOSED state.
     *
     * @return The number times TCP connections have made a direct transition to the SYN_SENT state from the CLOSED state.
     */
    public abstract long getActiveOpens();

    /**
     * Returns the number of times TCP connections have made a direct transition to the SYN_RCVD state from the LISTEN state.
     *
     * @return The number of times TCP connections have made a direct transition to the SYN_RCVD state from the LISTEN state.
     */
    public abstract long getPassiveOpens();

    /**
     * Returns the number of times TCP connections have made a direct transition to the CLOSED state from the SYN_SENT state or
     * the SYN_RCVD state.
     *
     * @return The number of times TCP connections have made a direct transition to the CLOSED state from the SYN_SENT state.
     */
    public abstract long getFailedConnectionAttempts();

    /**
     * Returns the number of times TCP connections have made a direct transition to the CLOSED state from the ESTABLISHED state or
     * the CLOSE_WAIT state.
     *
     * @return The number of times TCP connections have made a direct transition to the CLOSED state from the ESTABLISHED state or
     * the CLOSE_WAIT state.
     */
    public abstract long getResetConnections();

    /**
     * Returns the number of TCP connections for which the current state is either ESTABLISHED or CLOSE_WAIT.
     *
     * @return The number of TCP connections for which the current state is either ESTABLISHED or CLOSE_WAIT.
     */
    public abstract long getCurrentConnections();

    /**
     * Returns the number of segments received, including those received in error.
     *
     * @return The number of segments received, including those received in error.
     */
    public abstract long getSegmentsReceived();

    /**
     * Returns the number of segments sent, including those on current connections but excluding those containing only
     * retransmitted octets.
     *
     * @return The number of segments sent, including those on current connections but excluding those containing only
     * retransmitted octets.
     */
    public abstract long getSegmentsSent();

    /**
     * Returns the number of segments retransmitted.
     *
     * @return The number of segments retransmitted.
     */
    public abstract long getSegmentsRetransmitted();

    /**
     * Returns the number of segments received in error.
     *
     * @return The number of segments received in error.
     */
    public abstract long getSegmentErrors();

    /**
     * Returns the number of TCP segments sent containing the reset flag.
     *
     * @return The number of TCP segments sent containing the reset flag.
     */
    public abstract long getResetsSent();

    /**
     * Returns the number of established TCP connections that have been reset.
     *
     * @return The number of established TCP connections that have been reset.
     */
    public abstract long getEstablishedResets();

    /**
     * Returns the cumulative number of TCP connections that are currently open.
     *
     * @return The cumulative number of TCP connections that are currently open.
     */
    public abstract long getCumulativeConnections();
}
