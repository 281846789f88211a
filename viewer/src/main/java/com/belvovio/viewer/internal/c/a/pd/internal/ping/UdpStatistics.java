package com.belvovio.viewer.internal.c.a.pd.internal.ping;

/**
 * Platform-neutral UDP counters, each an abstract long getter. Some values come in near-duplicate
 * pairs, getNoPorts with getUnknownPorts and getReceiveErrors with getInErrors, for platforms that
 * report them differently. An implementation must supply both members of each pair. Byte counts
 * (BytesSent, BytesReceived, MulticastBytes) include the UDP header, while datagram counts count
 * whole datagrams.
 */
public abstract class UdpStatistics
{
    /**
     * Protected, so only subclasses construct it.
     */
    protected UdpStatistics()
    {
    }

    /**
     * Gets the number of received UDP datagrams.
     *
     * @return The number of received UDP datagrams.
     */
    public abstract long getDatagramsReceived();

    /**
     * Gets the number of received UDP datagrams for which there was no application at the destination port.
     *
     * @return The number of received UDP datagrams for which there was no application at the destination port.
     */
    public abstract long getNoPorts();

    /**
     * Gets the number of received UDP datagrams that could not be delivered for reasons other than the lack of an application
     * at the destination.
     *
     * @return The number of received UDP datagrams that could not be delivered for reasons other than the lack of an
     * application at the destination.
     */
    public abstract long getReceiveErrors();

    /**
     * Gets the number of sent UDP datagrams.
     *
     * @return The number of sent UDP datagrams.
     */
    public abstract long getDatagramsSent();

    /**
     * Gets the number of received UDP datagrams for which there was no application at the destination port. This represents a
     * value similar to the getNoPorts property but is included for those platforms that implement it differently.
     * <p/>
     * Returns the number of received UDP datagrams for which there was no application at the destination port. This represents
     * a value similar to the getNoPorts property but is included for those platforms that implement it differently.
     *
     * @return The number of received UDP datagrams for which there was no application at the destination port. This represents
     * a value similar to the getNoPorts property but is included for those platforms that implement it differently.
     */
    public abstract long getUnknownPorts();

    /**
     * Gets the number of bytes in errored incoming buffers.
     *
     * @return The number of bytes in errored incoming buffers.
     */
    public abstract long getReceiveBufferErrors();

    /**
     * Gets the number of bytes in errored outgoing buffers.
     *
     * @return The number of bytes in errored outgoing buffers.
     */
    public abstract long getSendBufferErrors();

    /**
     * Gets the number of received UDP datagrams that could not be delivered for reasons other than the lack of an application
     * at the destination. This value is similar to the getReceiveErrors property and is included for platforms that implement
     * it differently.
     * <p/>
     * Returns the number of received UDP datagrams that could not be delivered for reasons other than the lack of an
     * application at the destination.
     *
     * @return The number of received UDP datagrams that could not be delivered for reasons other than the lack of an
     * application at the destination.
     */
    public abstract long getInErrors();

    /**
     * Gets the number of sent UDP datagrams that could not be delivered for reasons other than the lack of an application at
     * the destination.
     * <p/>
     * Returns the number of sent UDP datagrams that could not be delivered for reasons other than the lack of an application at
     * the destination.
     *
     * @return The number of sent UDP datagrams that could not be delivered for reasons other than the lack of an application at
     * the destination.
     */
    public abstract long getOutErrors();

    /**
     * Gets the number of bytes sent by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP
     * network interface of the computer, including the UDP header information.
     * <p/>
     * Returns the number of bytes sent by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP network interface of the
     * computer, including the UDP header information.
     *
     * @return The number of bytes sent by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP network interface of the
     * computer, including the UDP header information.
     */
    public abstract long getBytesSent();

    /**
     * Gets the number of bytes received by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP
     * network interface of the computer, including the UDP header information. The bytes are received for the UDP ports that
     * are currently open by applications.
     * <p/>
     * Returns the number of bytes received by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP network interfaces of
     * the computer, including the UDP header information.
     *
     * @return The number of bytes received by User Datagram Protocol (UDP) in the IPv4-enabled TCP/IP network interfaces of
     * the computer, including the UDP header information.
     */
    public abstract long getBytesReceived();

    /**
     * Gets the number of UDP ports with pending requests, for example, ports that are waiting to
     * receive a message.
     * <p/>
     * Returns the number of UDP ports with pending requests, for example, ports that are waiting to receive a message.
     *
     * @return the number of UDP ports with pending requests, for example, ports that are waiting to receive a message.
     */
    public abstract long getPendingRequests();

    /**
     * Gets the number of multicast UDP datagrams received in the IPv4-enabled TCP/IP network
     * interfaces of the computer.
     * <p/>
     * Returns the number of multicast UDP datagrams received in the IPv4-enabled TCP/IP network interfaces of the computer.
     *
     * @return The number of multicast UDP datagrams received in the IPv4-enabled TCP/IP network interfaces of the computer.
     */
    public abstract long getMulticastPackets();

    /**
     * Gets the number of multicast UDP bytes received in the IPv4-enabled TCP/IP network
     * interfaces of the computer.
     * <p/>
     * Returns the number of multicast UDP bytes received in the IPv4-enabled TCP/IP network interfaces of the computer.
     *
     * @return The number of multicast UDP bytes received in the IPv4-enabled TCP/IP network interfaces of the computer.
     */
    public abstract long getMulticastBytes();
}
