/*
 * Declares an abstract source of host network settings. getDefault hands out a private
 * DefaultHostInformation. That default answers two queries from the JDK: getDomainName and
 * getCanonicalHostName2 read the local host through InetAddress, log any UnknownHostException
 * through Debug2 and return "" in that case. The other getters of the default throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.common.framework.internal.net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class HostInformation {
    protected HostInformation() {
    }

    /**
     * No caching: each call builds a separate instance, and since the default keeps no fields, all
     * such instances behave alike.
     */
    public static HostInformation getDefault() {
        return new DefaultHostInformation();
    }

    public abstract CaretAnnotation[] getInterfaces();

    public abstract IPEndPoint[] getUnicastAddresses();

    public abstract IPEndPoint[] getMulticastAddresses();

    public abstract ConditionalOperand getDnsSettings();

    public abstract Bounds getRouteSettings();

    public abstract ArcTo getGatewayInfo();

    public abstract ArcTo getDhcpInfo();

    public abstract Comment2 getWinsPrimary();

    public abstract Comment2 getWinsSecondary();

    public abstract DnsList getDnsServers();

    public abstract DnsList getDnsSuffixes();

    public abstract String getHostName4();

    public abstract String getDomainName();

    public abstract String getCanonicalHostName2();

    public abstract boolean isIpRoutingEnabled();

    public abstract int getNodeType();

    /**
     * Stateless, so every answer is looked up again through InetAddress on each call and reflects
     * the host's name at that moment.
     */
    private static class DefaultHostInformation extends HostInformation {

        @Override
        public CaretAnnotation[] getInterfaces() {
            throw new NotImplementedException();
        }

        @Override
        public IPEndPoint[] getUnicastAddresses() {
            throw new NotImplementedException();
        }

        @Override
        public IPEndPoint[] getMulticastAddresses() {
            throw new NotImplementedException();
        }

        @Override
        public ConditionalOperand getDnsSettings() {
            throw new NotImplementedException();
        }

        @Override
        public Bounds getRouteSettings() {
            throw new NotImplementedException();
        }

        @Override
        public ArcTo getGatewayInfo() {
            throw new NotImplementedException();
        }

        @Override
        public ArcTo getDhcpInfo() {
            throw new NotImplementedException();
        }

        @Override
        public Comment2 getWinsPrimary() {
            throw new NotImplementedException();
        }

        @Override
        public Comment2 getWinsSecondary() {
            throw new NotImplementedException();
        }

        @Override
        public DnsList getDnsServers() {
            throw new NotImplementedException();
        }

        @Override
        public DnsList getDnsSuffixes() {
            throw new NotImplementedException();
        }

        @Override
        public String getHostName4() {
            throw new NotImplementedException();
        }

        /**
         * Returns the domain part of the canonical name, the text after its first dot. For
         * example, "host1.corp.local" gives "corp.local", while "host1" gives "". A lookup failure
         * is logged through Debug2 and also gives "".
         */
        @Override
        public String getDomainName() {
            try {
                String host = InetAddress.getLocalHost().getCanonicalHostName();
                int dot = host.indexOf('.');
                // A name ending in its first dot, such as "host1.", gives "" because the substring
                // starts past the last character.
                return dot < 0 ? "" : host.substring(dot + 1);
            } catch (UnknownHostException e) {
                Debug2.writeException(e);
                return "";
            }
        }

        /**
         * Reads getHostName, not getCanonicalHostName, so the result can differ from the name that
         * getDomainName splits. A failed local lookup is logged through Debug2 and gives "".
         */
        @Override
        public String getCanonicalHostName2() {
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                Debug2.writeException(e);
                return "";
            }
        }

        @Override
        public boolean isIpRoutingEnabled() {
            throw new NotImplementedException();
        }

        @Override
        public int getNodeType() {
            throw new NotImplementedException();
        }
    }
}
