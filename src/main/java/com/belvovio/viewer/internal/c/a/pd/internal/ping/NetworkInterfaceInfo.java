/*
 * Lists the host's network interfaces through java.net.NetworkInterface and wraps each one in a
 * private adapter. The adapter answers the abstract interface-information API from Java's flags
 * and addresses. getInterfaces keeps only interfaces with at least one address, and
 * isNetworkAvailable and getInterfaceIndex rebuild that list on every call. A SocketException from
 * the listing is logged and replaced by NetworkInterfaceException. Inside the adapter, several
 * queries turn a SocketException into a fallback value, while queries for which Java has no data
 * throw NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class NetworkInterfaceInfo
{
    protected NetworkInterfaceInfo()
    {
    }

    public static NetworkInterfaceInfo[] getInterfaces()
    {
        try
        {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            GenericList<NetworkInterfaceInfo> interfaces = new GenericList<NetworkInterfaceInfo>();
            Iterator<NetworkInterface> iterator = Collections.list(networkInterfaces).iterator();
            while (iterator.hasNext())
            {
                NetworkInterface ni = iterator.next();
                // Interfaces without any bound address are dropped here, so an interface that is
                // up but unaddressed never appears in the result.
                if (ni.getInetAddresses().hasMoreElements())
                    interfaces.add(new NetworkInterfaceAdapter(ni));
            }
            // Builds a new array on each call; the array is empty when no interface has an
            // address.
            return interfaces.toArray(new NetworkInterfaceInfo[0]);
        }
        catch (SocketException e)
        {
            DebugLogger.debug(e.toString(), e);
            // The thrown exception is constructed without the SocketException, which survives only
            // in the debug log.
            throw new NetworkInterfaceException();
        }
    }

    /**
     * True as soon as one listed non-loopback interface reports isUp. The interface list comes from
     * getInterfaces, so a failure there propagates as NetworkInterfaceException.
     */
    public static boolean isNetworkAvailable()
    {
        NetworkInterfaceInfo[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            try
            {
                if (interfaces[i].getNetworkInterface().isUp()
                        && !interfaces[i].getNetworkInterface().isLoopback())
                    return true;
            }
            catch (SocketException e)
            {
                // A SocketException on any interface ends the scan with false, even if a later
                // interface would qualify.
                return false;
            }
        }
        return false;
    }

    public static int getInterfaceIndex()
    {
        // The list is still built here, so a listing failure reaches the caller as
        // NetworkInterfaceException rather than -1.
        NetworkInterfaceInfo[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
        }
        // No index is resolved for any interface.
        return -1;
    }

    public abstract String getName();

    public abstract String getDisplayName();

    public abstract String getDescription();

    public abstract int getType();

    public abstract PathNode getPhysicalAddress();

    public abstract boolean getIsReceiveOnly();

    public abstract boolean getSupportsMulticast();

    public abstract int getOperationalStatus();

    public abstract long getSpeed();

    public abstract boolean supportsAddressFamily(int family);

    public abstract NetworkConfiguration getConfiguration();

    public abstract TcpStatistics getStatistics();

    /**
     * This method is package-private and abstract, so only classes in this package can be concrete
     * subclasses; the static helpers use it to reach the wrapped java.net object.
     */
    abstract NetworkInterface getNetworkInterface();

    private static class NetworkInterfaceAdapter extends NetworkInterfaceInfo
    {
        NetworkInterface networkInterface;

        NetworkInterfaceAdapter(NetworkInterface networkInterface)
        {
            this.networkInterface = networkInterface;
        }

        @Override
        public NetworkConfiguration getConfiguration()
        {
            // This adapter has no source for configuration or statistics, so both methods always
            // throw.
            throw new NotSupportedException4();
        }

        @Override
        public TcpStatistics getStatistics()
        {
            throw new NotSupportedException4();
        }

        @Override
        public PathNode getPhysicalAddress()
        {
            try
            {
                // getHardwareAddress returns null when the interface has no accessible hardware
                // address, which leaves a PathNode whose toString is empty. A SocketException
                // instead makes this method return null.
                return new PathNode(networkInterface.getHardwareAddress());
            }
            catch (SocketException e)
            {
                DebugLogger.debug(e.toString(), e);
                return null;
            }
        }

        @Override
        public boolean supportsAddressFamily(int family)
        {
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            // Family 0 matches an Inet4Address and family 1 an Inet6Address. Each case stops at
            // the first match, and any other family value returns false.
            switch (family)
            {
                // 0: IPv4 addresses
                case 0:
                    while (inetAddresses.hasMoreElements())
                    {
                        InetAddress address = inetAddresses.nextElement();
                        if (address instanceof Inet4Address)
                            return true;
                    }
                    break;

                // 1: IPv6 addresses
                case 1:
                    while (inetAddresses.hasMoreElements())
                    {
                        InetAddress address = inetAddresses.nextElement();
                        if (address instanceof Inet6Address)
                            return true;
                    }
                    break;

            }
            return false;
        }

        @Override
        public String getName()
        {
            // Returns the display name rather than NetworkInterface.getName, so getName and
            // getDisplayName give the same string.
            return networkInterface.getDisplayName();
        }

        @Override
        public String getDisplayName()
        {
            return networkInterface.getDisplayName();
        }

        @Override
        public String getDescription()
        {
            throw new NotSupportedException4("not supported");
        }

        @Override
        public boolean getIsReceiveOnly()
        {
            return false;
        }

        @Override
        public boolean getSupportsMulticast()
        {
            try
            {
                return networkInterface.supportsMulticast();
            }
            catch (SocketException e)
            {
                // A SocketException is reported as no multicast support.
                return false;
            }
        }

        @Override
        public int getType()
        {
            // Order matters: point-to-point wins over loopback, which wins over the "eth" name
            // test, so a point-to-point interface named eth0 reports PPP. Any other name, or a
            // SocketException, yields UNKNOWN.
            try
            {
                if (networkInterface.isPointToPoint())
                    return InterfaceType.PPP;
                if (networkInterface.isLoopback())
                    return InterfaceType.LOOPBACK;
                if (networkInterface.getName().startsWith("eth"))
                    return InterfaceType.ETHERNET;
            }
            catch (SocketException e)
            {
                DebugLogger.debug(e.toString(), e);
            }
            return InterfaceType.UNKNOWN;
        }

        @Override
        public int getOperationalStatus()
        {
            try
            {
                // Only UP or UNKNOWN is ever returned; a down interface reports UNKNOWN, not DOWN.
                return networkInterface.isUp() ? ClipRecord.UP : ClipRecord.UNKNOWN;
            }
            catch (SocketException e)
            {
                DebugLogger.debug(e.toString(), e);
            }
            return ClipRecord.UNKNOWN;
        }


        @Override
        public long getSpeed()
        {
            try
            {
                // Only a down interface has a known speed, which is 0. An up interface, or a
                // SocketException while checking, ends in NotSupportedException4.
                if (!networkInterface.isUp())
                {
                    return 0;
                }
            }
            catch (SocketException e)
            {
                DebugLogger.debug(e.toString(), e);
            }
            throw new NotSupportedException4();
        }

        @Override
        NetworkInterface getNetworkInterface()
        {
            return networkInterface;
        }
    }
}
