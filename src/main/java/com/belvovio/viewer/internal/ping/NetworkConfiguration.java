package com.belvovio.viewer.internal.ping;

/**
 * Provides information about the network properties of a local computer.
 */
public abstract class NetworkConfiguration {
    /**
     * The class is abstract with a protected constructor, and subclasses supply every value. Of
     * the collections returned, GatewayCollection, ReadOnlyAddressCollection and
     * ReadOnlyItemCollection always report read-only and throw on add, clear and remove. The
     * IpAddressCollection results stay writable until makeReadOnly() is called on them.
     */
    protected NetworkConfiguration() {
    }

    /**
     * Gets the local computer's network configuration details.
     *
     * @return HostConfiguration instance that contains information about the local computer's network configuration.
     */
    public abstract HostConfiguration getHostConfiguration();


    /**
     * Gets the local computer's network adapters.
     *
     * @return List2 instance that contains information about the network adapters for the local computer.
     */
    public abstract List2 getAdapters();

    /**
     * Gets the routes defined by this computer.
     *
     * @return Collection of routes.
     */
    public abstract GatewayCollection getRoutes();

    /**
     * Gets a collection of IP address information about the local computer.
     *
     * @return A collection of IP addresses.
     */
    public abstract IpAddressCollection getUnicastAddresses();

    /**
     * Get the collection of IP multicast address information for the local computer.
     *
     * @return Collection of IP multicast addresses.
     */
    public abstract IpAddressCollection getMulticastAddresses();

    /**
     * Gets the Domain Name System (DNS) domain name of the local computer.
     *
     * @return The DNS domain name.
     */
    public abstract String getDnsDomain();

    /**
     * Gets the addresses for the adapter.
     *
     * @return The adapter addresses.
     */
    public abstract ReadOnlyAddressCollection getAdapterAddresses();

    /**
     * Gets a value indicating whether IP forwarding is enabled for the computer.
     *
     * @return true if IP forwarding is enabled for the local computer; otherwise, false.
     */
    public abstract boolean isIpForwardingEnabled();

    /**
     * Gets a value indicating whether Windows Internet Name Service (WINS) proxy is enabled for the local computer.
     *
     * @return true if WINS proxy is enabled for the local computer; otherwise, false.
     */
    public abstract boolean isWinsProxyEnabled();

    /**
     * Gets Dynamic Host Configuration Protocol (DHCP) server information for this node.
     *
     * @return A DHCP information instance that contains DHCP server information for this computer.
     */
    public abstract DhcpInfo getDhcpInfo();

    /**
     * Gets a collection of gateway addresses for the adapter.
     *
     * @return The default gateway addresses.
     */
    public abstract ReadOnlyItemCollection getGatewayAddresses();

    /**
     * Gets the IP addresses of the Domain Name System (DNS) servers for the local computer.
     *
     * @return The DNS server addresses.
     */
    public abstract IpAddressCollection getDnsServerAddresses();
}
