/*
 * Holds a URL's scheme, host, port and query as set at construction; the setters are private, so
 * instances do not change afterwards. The no-argument constructor produces an absolute instance
 * with every part null. The other constructors leave absolute false, the only case UriFormatter
 * formats instead of returning null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.uri;

import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;

public class UriParts {
    private boolean absolute;
    private UriScheme scheme;
    private HostValue host;
    private Integer port;
    private DomainHost query;

    public UriParts() {
        port = null;
        setAbsolute(true);
    }

    public UriParts(UriScheme scheme, HostValue host, Integer port) {
        this(scheme, host, port, null);
    }

    /**
     * The three-argument form passes a null query; a null port means none, and UriFormatter then
     * omits it.
     */
    public UriParts(UriScheme scheme, HostValue host, Integer port, DomainHost query) {
        this.port = null;

        setScheme(scheme);
        setHost(host);
        setPort(port);
        setQuery(query);
    }

    public boolean isAbsolute() {
        return absolute;
    }

    private void setAbsolute(boolean value) {
        absolute = value;
    }

    public UriScheme getScheme() {
        return scheme;
    }

    private void setScheme(UriScheme value) {
        scheme = value;
    }

    public HostValue getHost() {
        return host;
    }

    private void setHost(HostValue value) {
        host = value;
    }

    public Integer getPort() {
        return port;
    }

    private void setPort(Integer value) {
        port = value;
    }

    public DomainHost getQuery() {
        return query;
    }

    private void setQuery(DomainHost value) {
        query = value;
    }
}
