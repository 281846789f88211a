/*
 * Lists the machine's network interfaces through java.net.NetworkInterface and exposes each one as
 * a NetworkAdapter. Each adapter is backed by a private NetworkAdapterImpl that keeps the native
 * interface it wraps. getNetworkInterfaces builds a fresh array on every call, and the static
 * helpers scan that array. Per-interface queries go to the wrapped NetworkInterface each time, and
 * several turn a SocketException into a fixed fallback (null, false, 4 or unknown) instead of
 * passing it on.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.Net.NetworkInformation.NetworkInformationException;
import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class NetworkAdapter {
    protected NetworkAdapter() {
    }

    /**
     * A SocketException from the JDK enumeration is printed and rethrown as
     * NetworkInformationException, so callers see only that type. Interfaces with no bound address
     * are left out, so an empty array means no interface had one.
     */
    public static NetworkAdapter[] getNetworkInterfaces() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            ObjectList<NetworkAdapter> ifaceList = new ObjectList<NetworkAdapter>();
            Iterator<NetworkInterface> iterator = Collections.list(interfaces).iterator();

            while (iterator.hasNext()) {
                NetworkInterface iface = iterator.next();
                // Only checks that one address exists. Methods that need the addresses later fetch
                // a fresh enumeration themselves.
                if (iface.getInetAddresses().hasMoreElements()) {
                    ifaceList.add(new NetworkAdapterImpl(iface));
                }
            }
            return ifaceList.toArray(new NetworkAdapter[0]);
        } catch (SocketException e) {
            e.printStackTrace();
            throw new NetworkInformationException();
        }
    }

    /**
     * Returns true at the first adapter whose interface reports up. A SocketException on any
     * adapter ends the scan with false, even if a later adapter is up. Only adapters with an
     * address are seen, because the list comes from getNetworkInterfaces.
     */
    public static boolean isAnyInterfaceUp() {
        NetworkAdapter adapters[] = NetworkAdapter.getNetworkInterfaces();
        for (int i = 0; i < adapters.length; i++) {
            try {
                if (adapters[i].getNativeInterface().isUp())
                    return true;
            } catch (SocketException e) {
                return false;
            }
        }
        return false;
    }

    public static int getUpInterfaceIndex() {
        NetworkAdapter adapters[] = NetworkAdapter.getNetworkInterfaces();
        for (int i = 0; i < adapters.length; i++) {

        }
        return -1;
    }

    /**
     * Package-private, so only this package reaches the wrapped java.net interface;
     * isAnyInterfaceUp depends on it.
     */
    abstract NetworkInterface getNativeInterface();

    public abstract NetworkInterfaceProperties getProperties();

    public abstract AutoShape2 getStatistics();

    public abstract PhysicalAddress getPhysicalAddress();

    public abstract boolean supportsAddressFamily(int family);

    public abstract String getDescription();

    public abstract String getAlias();

    public abstract boolean isReceiveOnly();

    public abstract String getDisplayName();

    public abstract int getInterfaceType();

    public abstract int getOperationalStatus();

    public abstract long getSpeed();

    public abstract boolean supportsMulticast();

    /**
     * Holds one NetworkInterface for its lifetime and caches nothing, so each getter reads the
     * interface's state at call time.
     */
    private static class NetworkAdapterImpl extends NetworkAdapter {
        NetworkAdapterImpl(NetworkInterface i) {
            nativeInterface = i;
        }

        NetworkInterface nativeInterface;

        @Override
        public NetworkInterfaceProperties getProperties() {
            throw new NotImplementedException();
        }

        @Override
        public AutoShape2 getStatistics() {
            throw new NotImplementedException();
        }

        /**
         * getHardwareAddress can return null, for example on loopback, which gives a
         * PhysicalAddress whose toString is "". A SocketException instead yields null itself, so
         * callers must handle both cases.
         */
        @Override
        public PhysicalAddress getPhysicalAddress() {
            try {
                return new PhysicalAddress(nativeInterface.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each call starts a new address enumeration and stops at the first match. For family 0,
         * an interface holding both address kinds returns true as soon as an IPv4 one is seen. Any
         * family other than 0 or 1 falls through to false.
         */
        @Override
        public boolean supportsAddressFamily(int family) {
            Enumeration<InetAddress> e = nativeInterface.getInetAddresses();
            // 0 checks for IPv4 addresses, 1 for IPv6 addresses
            switch (family) {
                case 0:
                    while (e.hasMoreElements())
                        if (e.nextElement() instanceof Inet4Address)
                            return true;
                    break;

                case 1:
                    while (e.hasMoreElements())
                        if (e.nextElement() instanceof Inet6Address)
                            return true;

                    break;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return nativeInterface.getDisplayName();
        }

        @Override
        public String getAlias() {
            throw new NotImplementedException("not supported");
        }

        /**
         * Always false; the wrapped interface is not consulted.
         */
        @Override
        public boolean isReceiveOnly() {
            return false;
        }

        /**
         * Gives the same text as getDescription, since both read getDisplayName.
         */
        @Override
        public String getDisplayName() {
            return nativeInterface.getDisplayName();
        }

        /**
         * The checks run in order: point-to-point, then loopback, then a name starting with "eth".
         * So "eth0" gives ethernet (6), a loopback interface gives loopback (24) whatever its
         * name, and "wlan0" gives unknown (1). A SocketException from either flag check also gives
         * unknown.
         */
        @Override
        public int getInterfaceType() {
            try {
                if (nativeInterface.isPointToPoint())
                    return NetworkInterfaceType.ppp;
                if (nativeInterface.isLoopback())
                    return NetworkInterfaceType.loopback;
                if (nativeInterface.getName().startsWith("eth"))
                    return NetworkInterfaceType.ethernet;
                else
                    return NetworkInterfaceType.unknown;
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return NetworkInterfaceType.unknown;
        }

        @Override
        public int getOperationalStatus() {
            // 4 when the interface is down or its state can't be read, 1 when it is up
            try {
                if (!nativeInterface.isUp())
                    return 4;
                else
                    return 1;
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return 4;
        }

        @Override
        public long getSpeed() {
            try {
                if (!nativeInterface.isUp())
                    return 0;
            } catch (SocketException e) {
                e.printStackTrace();
            }
            throw new NotImplementedException();
        }

        /**
         * A SocketException is reported as false, the same answer as an interface without
         * multicast.
         */
        @Override
        public boolean supportsMulticast() {
            try {
                return nativeInterface.supportsMulticast();
            } catch (SocketException e) {
                return false;
            }
        }

        @Override
        NetworkInterface getNativeInterface() {
            return nativeInterface;
        }
    }
}
