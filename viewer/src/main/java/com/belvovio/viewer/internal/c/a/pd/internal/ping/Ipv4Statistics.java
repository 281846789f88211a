package com.belvovio.viewer.internal.c.a.pd.internal.ping;

/**
 * Platform-neutral IPv4 counters. Each getter is abstract, so a subclass must report every value,
 * even on a platform that lacks some of them. All counts are long so that high-traffic totals do
 * not wrap at the int limit. Some pairs describe the same quantity: getRequestFailures and
 * getOutboundNoRoutes both return output datagrams with no route. Keep such pairs consistent when
 * implementing them. The getters that take received datagrams (such as header, address and
 * unknown-protocol discards) are separate from the outbound and fragmentation counters, and no
 * getter derives one count from another.
 */
public abstract class Ipv4Statistics
{
    /**
     * Protected, so only subclasses construct it. No state is held here.
     */
    protected Ipv4Statistics()
    {
    }

    /**
     * Gets the number of IP datagrams received.
     *
     * @return Gets the number of IP datagrams received.
     */
    public abstract long getPacketsReceived();

    /**
     * Gets the number of IP datagrams that have been discarded due to errors in their IP headers.
     *
     * @return The number of IP datagrams that have been discarded due to errors in their IP headers.
     */
    public abstract long getHeaderErrors();

    /**
     * Gets the number of IP datagrams that have been discarded due to an invalid destination address.
     *
     * @return The number of IP datagrams that have been discarded due to an invalid destination address.
     */
    public abstract long getAddressErrors();

    /**
     * Gets the number of IP datagrams that were forwarded to other hosts.
     *
     * @return The number of IP datagrams that were forwarded to other hosts.
     */
    public abstract long getForwardedPackets();

    /**
     * Gets the number of locally addressed IP datagrams received successfully but discarded because of an unknown protocol.
     *
     * @return The number of locally addressed IP datagrams received successfully but discarded because of an unknown protocol.
     */
    public abstract long getUnknownProtocols();

    /**
     * Gets the number of received IP datagrams discarded not because of processing errors but due to resource limitations,
     * such as not enough buffer space.
     * <p/>
     * Returns the number of inbound IP datagrams discarded not because of processing errors but due to resource limitations,
     * such as not enough buffer space.
     *
     * @return The number of inbound IP datagrams discarded not because of processing errors but due to resource limitations,
     * such as not enough buffer space.
     */
    public abstract long getDiscardedReceived();

    /**
     * Gets the number of delivered IP datagrams.
     *
     * @return The number of delivered IP datagrams.
     */
    public abstract long getDeliveredPackets();

    /**
     * Gets the number of IP datagrams supplied by the local host to the IP protocol for transmission. This does not include
     * packets forwarded.
     * <p/>
     * Returns the number of IP datagrams supplied by the local host to the IP protocol for transmission. This does not include
     * packets forwarded.
     *
     * @return The number of IP datagrams supplied by the local host to the IP protocol for transmission. This does not include
     * packets forwarded.
     */
    public abstract long getRequestsSent();

    /**
     * Gets the number of IP datagrams that this computer discarded because no route could be found to transmit them to their
     * destination.
     * <p/>
     * Returns the number of output datagrams for which no route could be found.
     *
     * @return The number of output datagrams for which no route could be found.
     */
    public abstract long getRequestFailures();

    /**
     * Gets the number of IP datagram fragments that have been received and need to be reassembled at this computer.
     * <p/>
     * Returns the number of IP datagram fragments that have been received and need to be reassembled at this computer.
     *
     * @return The number of IP datagram fragments that have been received and need to be reassembled at this computer.
     */
    public abstract long getReassemblyRequired();

    /**
     * Gets the number of IP datagrams that have been successfully reassembled.
     * <p/>
     * Returns the number of IP datagrams that have been successfully reassembled.
     *
     * @return The number of IP datagrams that have been successfully reassembled.
     */
    public abstract long getReassembledPackets();

    /**
     * Gets the number of failures detected by the IP reassembly algorithm. This is not necessarily a count of discarded IP
     * fragments because some algorithms can lose track of the number of fragments by combining them as they are received.
     * <p/>
     * Returns the number of failures detected by the IPv4 reassembly algorithm.
     *
     * @return The number of failures detected by the IPv4 reassembly algorithm.
     */
    public abstract long getReassemblyFailures();

    /**
     * Gets the number of IP datagrams that have been successfully fragmented at this computer.
     * <p/>
     * Returns Returns the number of IP datagrams that have been successfully fragmented.
     *
     * @return Returns the number of IP datagrams that have been successfully fragmented.
     */
    public abstract long getFragmentedPackets();

    /**
     * Gets the number of IP datagrams that have been discarded because they needed to be fragmented but could not be.
     * <p/>
     * Returns the number of IP datagrams that have been discarded because they needed to be fragmented but could not be.
     *
     * @return The number of IP datagrams that have been discarded because they needed to be fragmented but could not be.
     */
    public abstract long getFragmentFailures();

    /**
     * Gets the number of IP datagram fragments that have been generated.
     * <p/>
     * Returns the number of IP datagram fragments that have been generated.
     *
     * @return The number of IP datagram fragments that have been generated.
     */
    public abstract long getFragmentsCreated();

    /**
     * Gets the number of IP datagrams sent.
     *
     * @return The number of IP datagrams sent.
     */
    public abstract long getPacketsSent();

    /**
     * Gets the number of discarded output datagrams that could be transmitted to their destinations.
     * <p/>
     * Returns the number of discarded output datagrams that could be transmitted to their destinations.
     *
     * @return The number of discarded output datagrams that could be transmitted to their destinations.
     */
    public abstract long getOutboundDiscards();

    /**
     * Gets the number of IP datagrams that this computer discarded because it could not find a route to forward them to their
     * destinations.
     * <p/>
     * Returns the number of output datagrams for which no route could be found.
     *
     * @return The number of output datagrams for which no route could be found.
     */
    public abstract long getOutboundNoRoutes();

    /**
     * Gets the number of outbound packets which IP was requested to frame.
     * <p/>
     * Returns the number of outbound packets which IP was requested to frame.
     *
     * @return The number of outbound packets which IP was requested to frame.
     */
    public abstract long getOutputRequests();

    /**
     * Gets the number of outbound packets that were not framed.
     * <p/>
     * Returns the number of outbound packets that were not framed.
     *
     * @return The number of outbound packets that were not framed.
     */
    public abstract long getFailedOutputRequests();

    /**
     * Gets the number of outbound packets that were discarded.
     * <p/>
     * Returns the number of outbound packets that were discarded.
     *
     * @return The number of outbound packets that were discarded.
     */
    public abstract long getDiscardedOutput();

    /**
     * Gets the number of packets discarded by the routing discovery mechanism.
     * <p/>
     * Returns the number of packets discarded by the routing discovery mechanism.
     *
     * @return The number of packets discarded by the routing discovery mechanism.
     */
    public abstract long getRoutingDiscards();

    /**
     * Gets the number of invalid packets received.
     * <p/>
     * Returns the number of invalid packets received.
     *
     * @return The number of invalid packets received.
     */
    public abstract long getInvalidPackets();

    /**
     * Gets the number of successfully fragmented packets transmitted.
     * <p/>
     * Returns the number of successfully fragmented packets transmitted.
     *
     * @return The number of successfully fragmented packets transmitted.
     */
    public abstract long getFragmentedOutput();

    /**
     * Gets the number of received errors.
     * <p/>
     * Returns the number of received errors.
     *
     * @return The number of received errors.
     */
    public abstract long getInboundErrors();

    /**
     * Gets the number of transmission errors.
     * <p/>
     * Returns the number of transmission errors.
     *
     * @return The number of transmission errors.
     */
    public abstract long getOutboundErrors();
}
