package com.belvovio.viewer.internal.c.a.pd.internal.ping;

/**
 * Platform-neutral IPv6 interface counters. The getters are all abstract and all long, so an
 * implementation supplies every value independently. No counter is computed from another here.
 * Packet counts and octet counts are separate getters, as in getInMulticastPackets versus
 * getInMulticastOctets. There are two spellings for multicast octets (InMulticastOctets and
 * InMcastOctets, plus their Out counterparts), and each needs its own implementation. The
 * reassembly getters (timeout, required, ok, failed) and the fragment getters (ok, failed,
 * created) follow the same one-value-per-getter rule.
 */
public abstract class Ipv6Statistics
{
    /**
     * Protected, so only subclasses construct it. No fields are kept.
     */
    protected Ipv6Statistics()
    {
    }

    /**
     * Gets the number of IPv6 interface received packets.
     *
     * @return The number of IPv6 interface received packets.
     */
    public abstract long getInReceives();

    /**
     * Gets the number of received IPv6 packets with header errors.
     *
     * @return The number of received IPv6 packets with header errors.
     */
    public abstract long getInHeaderErrors();

    /**
     * Gets the number of received IPv6 packets with MTU errors.
     *
     * @return The number of received IPv6 packets with MTU errors.
     */
    public abstract long getInTooBigErrors();

    /**
     * Gets the number of received IPv6 packets with no route.
     *
     * @return The number of received IPv6 packets with no route.
     */
    public abstract long getInNoRoutes();

    /**
     * Gets the number of IPv6 interface received packets with address errors.
     *
     * @return The number of IPv6 interface received packets with address errors.
     */
    public abstract long getInAddressErrors();

    /**
     * Gets the number of IPv6 interface received packets with unknown protocol errors.
     *
     * @return The number of IPv6 interface received packets with unknown protocol errors.
     */
    public abstract long getInUnknownProtocols();

    /**
     * Gets the number of IPv6 interface received truncated packets.
     *
     * @return The number of IPv6 interface received truncated packets.
     */
    public abstract long getInTruncatedPackets();

    /**
     * Gets the number of IPv6 interface received packets which were discarded but with no other problems.
     *
     * @return The number of IPv6 interface received packets which were discarded but with no other problems.
     */
    public abstract long getInDiscards();

    /**
     * Gets the number of IPv6 interface received packets delivered to the upper layers.
     *
     * @return The number of IPv6 interface received packets delivered to the upper layers.
     */
    public abstract long getInDelivers();

    /**
     * Gets the number of IPv6 interface transmitted out requests.
     *
     * @return The number of IPv6 interface transmitted out requests.
     */
    public abstract long getOutRequests();

    /**
     * Gets the number of IPv6 interface outgoing packets which were discarded but with no other problems.
     *
     * @return The number of IPv6 interface outgoing packets which were discarded but with no other problems.
     */
    public abstract long getOutDiscards();

    /**
     * Gets the number of IPv6 interface outgoing packets dropped due to route discovery problems.
     *
     * @return The number of IPv6 interface outgoing packets dropped due to route discovery problems.
     */
    public abstract long getOutNoRoutes();

    /**
     * Gets the maximum number of IPv6 interface incoming packets queued for reassembly.
     *
     * @return The maximum number of IPv6 interface incoming packets queued for reassembly.
     */
    public abstract long getReassemblyTimeout();

    /**
     * Gets the number of IPv6 interface incoming packets queued for reassembly.
     *
     * @return The number of IPv6 interface incoming packets queued for reassembly.
     */
    public abstract long getReassemblyRequired();

    /**
     * Gets the number of IPv6 interface incoming packets successfully reassembled.
     *
     * @return The number of IPv6 interface incoming packets successfully reassembled.
     */
    public abstract long getReassembledOk();

    /**
     * Gets the number of failures detected by the IPv6 reassembly reassembly algorithm. This is not necessarily a count of
     * discarded IPv6 fragments because some algorithms can lose track of the number of fragments by combining them as they are
     * received.
     *
     * @return The number of failures detected by the IPv6 reassembly algorithm.
     */
    public abstract long getReassemblyFailed();

    /**
     * Gets the number of IPv6 interface outgoing packets that have been successfully fragmented.
     *
     * @return The number of IPv6 interface outgoing packets that have been successfully fragmented.
     */
    public abstract long getFragmentedOk();

    /**
     * Gets the number of IPv6 interface outgoing packets that could not be fragmented.
     *
     * @return The number of IPv6 interface outgoing packets that could not be fragmented.
     */
    public abstract long getFragmentFailed();

    /**
     * Gets the number of IPv6 interface outgoing packets that have been generated.
     *
     * @return The number of IPv6 interface outgoing packets that have been generated.
     */
    public abstract long getFragmentCreated();

    /**
     * Gets the number of IPv6 interface received multicast packets.
     *
     * @return The number of IPv6 interface received multicast packets.
     */
    public abstract long getInMulticastPackets();

    /**
     * Gets the number of IPv6 interface received multicast octets.
     * <p/>
     * Returns the number of IPv6 interface received multicast octets.
     *
     * @return The number of IPv6 interface received multicast octets.
     */
    public abstract long getInMulticastOctets();

    /**
     * Gets the number of IPv6 interface transmitted multicast packets.
     * <p/>
     * Returns the number of IPv6 interface transmitted multicast packets.
     *
     * @return The number of IPv6 interface transmitted multicast packets.
     */
    public abstract long getOutMulticastPackets();

    /**
     * Gets the number of IPv6 interface transmitted multicast octets.
     *
     * @return The number of IPv6 interface transmitted multicast octets.
     */
    public abstract long getOutMulticastOctets();

    /**
     * Gets the number of IPv6 interface incoming packets.
     *
     * @return The number of IPv6 interface incoming packets.
     */
    public abstract long getInBcastPackets();

    /**
     * Gets the number of IPv6 interface outgoing packets.
     *
     * @return The number of IPv6 interface outgoing packets.
     */
    public abstract long getOutBcastPackets();

    /**
     * Gets the number of IPv6 interface incoming octets.
     *
     * @return The number of IPv6 interface incoming octets.
     */
    public abstract long getInOctets();

    /**
     * Gets the number of IPv6 interface outgoing octets.
     *
     * @return The number of IPv6 interface outgoing octets.
     */
    public abstract long getOutOctets();

    /**
     * Gets the number of IPv6 interface incoming multicast octets.
     *
     * @return The number of IPv6 interface incoming multicast octets.
     */
    public abstract long getInMcastOctets();

    /**
     * Gets the number of IPv6 interface outgoing multicast octets.
     *
     * @return The number of IPv6 interface outgoing multicast octets.
     */
    public abstract long getOutMcastOctets();

    /**
     * Gets the number of IPv6 interface incoming broadcast octets.
     *
     * @return The number of IPv6 interface incoming broadcast octets.
     */
    public abstract long getInBcastOctets();

    /**
     * Gets the number of IPv6 interface outgoing broadcast octets.
     *
     * @return The number of IPv6 interface outgoing broadcast octets.
     */
    public abstract long getOutBcastOctets();

    /**
     * Gets the number of IPv6 interface packets discarded.
     *
     * @return The number of IPv6 interface packets discarded.
     */
    public abstract long getDiscardedPackets();
}
