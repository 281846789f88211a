package com.belvovio.viewer.internal.ping;

/**
 * Provides Internet Protocol (IP) statistical data for the local computer.
 */
public abstract class InterfaceStatistics {
    /**
     * The constructor is protected, so only subclasses create instances, and every member is
     * abstract. Traffic, error and discard counters are long, while the index, TTL and interface
     * and route counts are int. As long, byte totals past 2,147,483,647, which is about 2 GiB, fit
     * without wrapping. An implementation that holds them in an int would turn negative after that
     * point, so keep the long type when implementing.
     */
    protected InterfaceStatistics() {
    }

    /**
     * Gets the index of this protocol statistics object.
     */
    public abstract int getIndex();

    /**
     * Gets a value that indicates whether this computer is configured to forward Internet Protocol (IP) packets.
     *
     * @return true if this computer is configured to forward IP packets; otherwise, false.
     */
    public abstract boolean isForwardingEnabled();

    /**
     * Gets the default Time To Live (TTL) value for Internet Protocol (IP) packets.
     */
    public abstract int getDefaultTtl();

    /**
     * Gets the number of network interfaces for this computer.
     *
     * @return int that contains the number of network interfaces.
     */
    public abstract int getNumberOfInterfaces();

    /**
     * Gets the number of routes in the local computer IP routing table.
     */
    public abstract int getNumberOfRoutes();

    /**
     * Gets the number of bytes received.
     *
     * @return long that contains the number of bytes received.
     */
    public abstract long getBytesReceived();

    /**
     * Gets the number of bytes sent.
     *
     * @return long that contains the number of bytes sent.
     */
    public abstract long getBytesSent();

    /**
     * Gets the number of packets received.
     *
     * @return long that contains the number of packets received.
     */
    public abstract long getPacketsReceived();

    /**
     * Gets the number of packets sent.
     *
     * @return long that contains the number of packets sent.
     */
    public abstract long getPacketsSent();

    /**
     * Gets the number of received packets that could not be processed because they contained errors.
     */
    public abstract long getReceivedErrors();

    /**
     * Gets the number of sent packets that could not be transmitted because they contained errors.
     */
    public abstract long getSentErrors();

    /**
     * Gets the number of received packets that were discarded, even though no errors had been detected to prevent their being deliverable to a higher-layer protocol.
     */
    public abstract long getReceivedDiscards();

    /**
     * Gets the number of sent packets that were discarded, even though no errors had been detected to prevent their transmission.
     */
    public abstract long getSentDiscards();

    /**
     * Gets the number of packets received on the local computer with unknown protocols.
     */
    public abstract long getReceivedUnknownProtocols();

    /**
     * Gets the number of packets that were discarded during routing.
     */
    public abstract long getOutboundDiscards();

    /**
     * Gets the number of packets that were discarded because there was no route to the destination address.
     */
    public abstract long getOutboundNoRoutes();

    /**
     * Gets the number of packets reassembled on the local computer.
     */
    public abstract long getReassembledPackets();

    /**
     * Gets the number of packets that were fragmented on the local computer.
     */
    public abstract long getFragmentedPackets();

    /**
     * Gets the number of fragments created on the local computer.
     */
    public abstract long getFragmentsCreated();

    /**
     * Gets the number of packets that could not be fragmented.
     */
    public abstract long getFragmentFailures();

    /**
     * Gets the number of failures that occurred during reassembly.
     */
    public abstract long getReassemblyFailures();

    /**
     * Gets the number of packets forwarded on the local computer.
     */
    public abstract long getForwardedPackets();
}
