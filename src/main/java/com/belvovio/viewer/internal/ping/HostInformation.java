package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Provides information about the host computer, including DNS server addresses, NetBIOS node type, and network interfaces.
 */
public abstract class HostInformation {
    /**
     * The constructor is protected, so only subclasses create instances; createDefault() is the
     * way to get one here.
     */
    protected HostInformation() {
    }

    /**
     * Creates the default implementation.
     * @return HostInformation instance backed by the default implementation.
     */
    public static HostInformation createDefault() {
    	// This returns a new instance on each call. The default class holds no fields, so any two
    	// instances behave the same.
    	return new DefaultHostInformation();
    }

	/**
	 * Only getDomainName() and getHostName6() return values here. Every other method always throws
	 * NotSupportedException4, so callers of createDefault() must be ready for that.
	 */
	private static class DefaultHostInformation extends HostInformation {

		@Override
		public NetworkInterfaceInfo[] getInterfaces() {
			throw new NotSupportedException4();
		}

		@Override
		public IPEndPoint[] getDnsAddresses() {
			throw new NotSupportedException4();
		}

		@Override
		public IPEndPoint[] getDhcpServers() {
			throw new NotSupportedException4();
		}

		@Override
		public TcpStatistics getTcpStatistics() {
			throw new NotSupportedException4();
		}

		@Override
		public UdpStatistics getUdpStatistics() {
			throw new NotSupportedException4();
		}

		@Override
		public InterfaceStatistics getIpv4Statistics() {
			throw new NotSupportedException4();
		}

		@Override
		public InterfaceStatistics getIpv6Statistics() {
			throw new NotSupportedException4();
		}

		@Override
		public IpConfiguration getIpv4Configuration() {
			throw new NotSupportedException4();
		}

		@Override
		public IpConfiguration getIpv6Configuration() {
			throw new NotSupportedException4();
		}

		@Override
		public RouteCollection getIpv4Routes() {
			throw new NotSupportedException4();
		}

		@Override
		public RouteCollection getIpv6Routes() {
			throw new NotSupportedException4();
		}

		@Override
		public String getDnsSuffix() {
			throw new NotSupportedException4();
		}

		@Override
		public String getDomainName() {
			try {
				// getLocalHost() can throw UnknownHostException, which is handled below.
				String canonicalHostName = InetAddress.getLocalHost().getCanonicalHostName();
				// This returns only the domain part of the canonical name, the text after its first
				// dot. If the canonical name is "node.lan", the result is "lan". If it is "node",
				// the result is "".
				int dot = canonicalHostName.indexOf('.');
				return dot < 0 ? "" : canonicalHostName.substring(dot + 1);
			} catch (UnknownHostException e) {
				// A lookup failure is logged and returned as "", the same value as a host with no
				// domain, so callers cannot tell the two cases apart.
				DebugLog.logException(e);
				return "";
			}
		}

		@Override
		public String getHostName6() {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				// A failure yields "" rather than an exception, so an empty result can mean the
				// local host could not be resolved.
				DebugLog.logException(e);
				return "";
			}
		}

		@Override
		public boolean isIpRoutingEnabled() {
			throw new NotSupportedException4();
		}

		@Override
		public int getNodeType() {
			throw new NotSupportedException4();
		}
	}

    /**
     * Gets the network interface information for the local computer.
     *
     * @return A NetworkInterfaceInfo array that contains interface information for the local computer.
     */
    public abstract NetworkInterfaceInfo[] getInterfaces();

    /**
     * Gets the addresses of the Domain Name System (DNS) servers.
     *
     * @return An IPEndPoint array that contains the DNS server addresses.
     */
    public abstract IPEndPoint[] getDnsAddresses();

    /**
     * Gets the addresses of Dynamic Host Configuration Protocol (DHCP) servers used by the local computer.
     *
     * @return An IPEndPoint array that contains the DHCP server addresses.
     */
    public abstract IPEndPoint[] getDhcpServers();

    /**
     * Gets Transmission Control Protocol (TCP) statistics for the local computer.
     *
     * @return A TcpStatistics object.
     */
    public abstract TcpStatistics getTcpStatistics();

    /**
     * Gets User Datagram Protocol (UDP) statistics for the local computer.
     *
     * @return A UdpStatistics object.
     */
    public abstract UdpStatistics getUdpStatistics();

    /**
     * Gets IPv4 statistical data.
     *
     * @return An InterfaceStatistics object that contains the IPv4 statistical data for the local computer.
     */
    public abstract InterfaceStatistics getIpv4Statistics();

    /**
     * Gets IPv6 statistical data.
     *
     * @return An InterfaceStatistics object that contains the IPv6 statistical data for the local computer.
     */
    public abstract InterfaceStatistics getIpv6Statistics();

    /**
     * Gets the Internet Protocol version 4 (IPv4) configuration of the local computer.
     *
     * @return An IpConfiguration object.
     */
    public abstract IpConfiguration getIpv4Configuration();

    /**
     * Gets the Internet Protocol version 6 (IPv6) configuration of the local computer.
     *
     * @return An IpConfiguration object.
     */
    public abstract IpConfiguration getIpv6Configuration();

    /**
     * Gets the IPv4 route data for the local computer.
     *
     * @return A RouteCollection object.
     */
    public abstract RouteCollection getIpv4Routes();

    /**
     * Gets the IPv6 route data for the local computer.
     *
     * @return A RouteCollection object.
     */
    public abstract RouteCollection getIpv6Routes();

    /**
     * Gets the DNS suffix for the local computer.
     *
     * @return String that contains the DNS suffix used by the local computer.
     */
    public abstract String getDnsSuffix();

    /**
     * Gets the computer's Domain Name System (DNS) domain name.
     *
     * @return String that contains the local computer's domain name if one has been specified; otherwise, the empty string ("").
     */
    public abstract String getDomainName();

    /**
     * Gets the computer's host name.
     *
     * @return String that contains the host name.
     */
    public abstract String getHostName6();

    /**
     * Gets a value that indicates whether the local computer is acting as an Internet Protocol (IP) router.
     *
     * @return true if the local computer is acting as an IP router; otherwise, false.
     */
    public abstract boolean isIpRoutingEnabled();

    /**
     * Gets the Network Basic Input Output System (NetBIOS) node type configured for the local computer.
     *
     * @return The node type value.
     */
    public abstract int getNodeType();
}
