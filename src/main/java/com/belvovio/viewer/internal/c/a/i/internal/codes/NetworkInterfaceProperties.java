/*
 * Abstract contract for per-interface settings: address lists, DNS and WINS data, a DNS suffix and
 * two DNS flags. Each is returned as one of this package's collection types or a plain value, for
 * NetworkAdapter.getProperties to supply.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

public abstract class NetworkInterfaceProperties {
    /**
     * Protected, so only subclasses create instances.
     */
    protected NetworkInterfaceProperties() {
    }


    public abstract ItemCollection3 getAnycastAddresses();

    public abstract PairOperandsB getDhcpServers();

    public abstract UnicastAddressCollection getGatewayAddresses();

    public abstract EntryCollection getDnsAddresses();

    public abstract EntryCollection getWinsAddresses();

    public abstract String getDnsSuffix();

    public abstract AddressCollection getUnicastAddresses();

    public abstract boolean isDnsEnabled();

    public abstract boolean isDynamicDnsEnabled();

    public abstract ReadOnlyCollection3 getIpv4Properties();

    public abstract ReadOnlyCollection2 getAddressCollection();

    public abstract EntryCollection getMulticastAddresses();
}
