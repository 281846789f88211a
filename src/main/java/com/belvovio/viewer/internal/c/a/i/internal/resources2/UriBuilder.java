package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.UriFormatException;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

import java.net.URI;

/**
 * This is a mutable URI builder. Every setter except setPassword marks the cached parts stale.
 */
public class UriBuilder {

    private String scheme;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;
    private String userInfo;
    private String password;

    private DataUriScanner parts;
    /**
     * When set, getParts rebuilds parts from toString() before use.
     */
    private boolean dirty;

    /**
     * Constructs a builder for "localhost" with the default scheme.
     */
    public UriBuilder() {
        // Port -1 means no port is written, and the empty path becomes "/".
        initialize(DataUriScanner.SCHEME, "localhost", -1, StringHelper.EMPTY, StringHelper.EMPTY);
    }

    /**
     * Constructs a builder with a URI specified by a string.
     *
     * @param uriString A URI string.
     */
    public UriBuilder(String uriString) {
        if (uriString == null) {
            throw new ArgumentNullException("uriString");
        }

        boolean isAbsoluteUri;

        DataUriScanner[] result = new DataUriScanner[]{null};

        isAbsoluteUri = DataUriScanner.tryParse(uriString, 1, result);
        DataUriScanner tempParts = result[0];

        if (isAbsoluteUri) {
            loadParts(tempParts);
        } else {
            // Text that fails to parse as absolute but still contains the scheme separator is
            // rejected. Only separator-free text gets the default scheme prepended.
            if (StringHelper.contains(uriString, DataUriScanner.SCHEME_SEPARATOR)) {
                throw new UriFormatException();
            }

            loadParts(new DataUriScanner(StringHelper.concat(DataUriScanner.SCHEME, DataUriScanner.SCHEME_SEPARATOR, uriString)));
        }
    }

    /**
     * Constructs a builder with a URI specified by a {@link URI} instance.
     *
     * @param uri The URI of the resource.
     */

    public UriBuilder(URI uri) {
        this(DataUriScanner.fromUri(uri));
    }

    UriBuilder(DataUriScanner parts) {
        loadParts(parts);
    }

    /**
     * Constructs a builder with the scheme and the host name or the IP address of the host.
     *
     * @param schemeName The name of the scheme.
     * @param hostName   The DNS name or the IP address of the host to connect to or host name.
     */
    public UriBuilder(String schemeName, String hostName) {
        initialize(schemeName, hostName, -1, StringHelper.EMPTY, StringHelper.EMPTY);
    }

    /**
     * Constructs a builder with the host name or the IP address of the host,
     * protocol and an IP port number on the TCP/IP network.
     *
     * @param scheme   The name of the scheme.
     * @param host     The DNS name or the IP address of the host to connect to.
     * @param portNum  The IP port number of the service on the host or port number.
     */
    public UriBuilder(String scheme, String host, int portNum) {
        initialize(scheme, host, portNum, StringHelper.EMPTY, StringHelper.EMPTY);
    }

    /**
     * Constructs a builder with the host name or the IP address of the host,
     * protocol, IP port number, and the path to the resource on the TCP/IP network.
     *
     * @param scheme   The scheme of the URI.
     * @param host     The DNS name or the IP address of the host to connect to.
     * @param portNum  The IP port number of the service on the host or port number.
     * @param path     The path to the resource referenced by the URI.
     */
    public UriBuilder(String scheme, String host, int portNum, String path) {
        initialize(scheme, host, portNum, path, StringHelper.EMPTY);
    }

    /**
     * Constructs a builder with the host name or the IP address of the host,
     * protocol, IP port number, the path to the resource, the anchor or query string
     * on the TCP/IP network.
     *
     * @param scheme     The scheme of the URI.
     * @param host       The DNS name or the IP address of the resource or host name.
     * @param portNumber The IP port number of the service on the host or port number.
     * @param path       The path to the resource referenced by the URI.
     * @param extraValue The query string or anchor appended to the URI.
     */
    public UriBuilder(String scheme, String host, int portNumber, String path, String extraValue) {
        initialize(scheme, host, portNumber, path, extraValue);
    }

    private void loadParts(DataUriScanner parts) {
        // initialize clears query, fragment and user info, so they must be copied after it. They
        // are assigned directly, so no '#' or '?' is added here.
        initialize(parts.getScheme(), parts.getHost(), parts.getPort(), parts.getPath(), StringHelper.EMPTY);
        this.fragment = parts.getFragment();
        this.query = parts.getQuery();

        this.userInfo = parts.getUserInfo();

        // User info is split at its first ':'. For example, "u:p" gives user "u" and password "p".
        int index = StringHelper.indexOf(this.userInfo, ':');
        if (index != -1) {
            this.password = StringHelper.substring(this.userInfo, (index + 1));
            this.userInfo = StringHelper.substringTo(this.userInfo, 0, index);
        } else {
            this.password = StringHelper.EMPTY;
        }
    }

    /**
     * Initialization.
     *
     * @param scheme The name of the scheme.
     * @param host   The DNS name or the IP address of the host to connect to.
     * @param port   The IP port number of the service on the host or port number.
     * @param path   The path to the resource referenced by the URI.
     * @param extra  The query string or anchor appended to the URI.
     */
    private void initialize(String scheme, String host, int port, String path, String extra) {
        this.dirty = true;
        setScheme(scheme);
        setHost(host);
        setPort(port);
        setPath(path);
        this.query = StringHelper.EMPTY;
        this.fragment = StringHelper.EMPTY;
        setPath(path);
        this.userInfo = StringHelper.EMPTY;
        this.password = StringHelper.EMPTY;

        if (StringHelper.isNullOrEmpty(extra)) {
            return;
        }

        // Extra text must start with '#' or '?'. Anything else throws. The setters add their own
        // leading delimiter.
        if (extra.charAt(0) == '#') {
            setFragment(StringHelper.substring(extra, 1));
            return;
        }

        if (extra.charAt(0) == '?') {
            setQuery(StringHelper.substring(extra, 1));
            return;
        }

        throw new ArgumentException("extraValue");
    }

    /**
     * Gets or sets the fragment portion of the URI.
     */
    public String getFragment() {
        return this.fragment;
    }

    /**
     * Null becomes empty, and empty stays empty, so a lone '#' is never produced. Otherwise the
     * value is prefixed with "#" and any "%23" is turned back into "#".
     */
    public void setFragment(String value) {
        this.fragment = value;

        if (this.fragment == null) {
            this.fragment = StringHelper.EMPTY;
        } else if (this.fragment.length() > 0) {
            this.fragment = StringHelper.concat("#", StringHelper.replace(value, "%23", "#"));
        }

        this.dirty = true;
    }

    /**
     * Gets or sets the DNS host name or IP address of a resource.
     */
    public String getHost() {
        return this.host;
    }

    /**
     * A host with a ':' that is not already bracketed gets wrapped in brackets, so "::1" becomes
     * "[::1]". An empty host makes toString omit both host and port.
     */
    public void setHost(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            this.host = StringHelper.EMPTY;
        } else if (StringHelper.indexOf(value, ':') != -1 && value.charAt(0) != '[') {
            this.host = StringHelper.concat("[", value, "]");
        } else {
            this.host = value;
        }

        this.dirty = true;
    }

    /**
     * Gets or sets the password of the resource.
     */
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value == null ? StringHelper.EMPTY : value;
    }

    /**
     * Gets or sets the path to the resource referenced by the URI.
     */
    public String getPath() {
        return this.path;
    }

    public void setPath(String value) {
        // Null or empty becomes "/". Backslashes become '/' before escaping with the PATH rules.
        if (value == null || value.length() == 0) {
            this.path = "/";
            this.dirty = true;
            return;
        }

        this.path = DataUriScanner.escape(value.replace('\\', '/'), DataUriScanner.PATH);
        this.dirty = true;
    }

    /**
     * Gets or sets the port number of the URI.
     */
    public int getPort() {
        return this.port;
    }

    public void setPort(int value) {
        // -1 is allowed and means no port. toString also omits port 0.
        if (value < -1) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.port = value;
        this.dirty = true;
    }

    /**
     * Gets or sets any query information included in the URI.
     */
    public String getQuery() {
        return this.query;
    }

    public void setQuery(String value) {
        if (value == null || value.length() == 0) {
            this.query = StringHelper.EMPTY;
        } else {
            // Non-empty values get a leading "?".
            this.query = StringHelper.concat("?", value);
        }

        this.dirty = true;
    }

    /**
     * Gets or sets the scheme name of the URI.
     */
    public String getScheme() {
        return this.scheme;
    }

    public void setScheme(String value) {
        if (value == null) {
            value = StringHelper.EMPTY;
        }

        // Everything from the first ':' is dropped, then the rest is lower-cased, so "HTTP:"
        // becomes "http". Null becomes empty.
        int index = StringHelper.indexOf(value, ':');
        if (index != -1) {
            value = StringHelper.substringTo(value, 0, index);
        }

        this.scheme = StringHelper.toLowerInvariant(value);
        this.dirty = true;
    }

    /**
     * Returns a {@link URI} instance constructed from the current builder.
     *
     * @return A {@link URI} that contains the URI information specified by the current builder.
     */
    public URI toUri() {
        return DataUriScanner.toUri(getParts());
    }

    DataUriScanner getParts() {
        if (!this.dirty) {
            return this.parts;
        }

        // Host and path are copied back in their parsed form, so later calls to toString use the
        // normalized values.
        this.parts = new DataUriScanner(toString());
        this.host = this.parts.getHost();
        this.path = this.parts.getPath();
        this.dirty = false;
        return this.parts;
    }

    /**
     * Gets or sets the username associated with for the resource accessed by the URI.
     */
    public String getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(String value) {
        this.userInfo = value == null ? StringHelper.EMPTY : value;
        this.dirty = true;
    }

    /**
     * Compares the built URI with the string form of the supplied object.
     *
     * @return Whether both represent the same URI.
     */

    @Override
    public boolean equals(Object rparam) {
        // This compares against the string form of any object. It may rebuild the cached parts,
        // and so may hashCode.
        return rparam == null ? false : getParts().equals(rparam.toString());
    }

    @Override
    public int hashCode() {
        return getParts().hashCode();
    }

    /**
     * Builds the URI string from the current components.
     *
     * @return The URI string.
     */

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append(this.scheme);
        sb.append(DataUriScanner.delimiterFor(this.scheme));

        if (!StringHelper.isEqual(this.userInfo, StringHelper.EMPTY)) {
            sb.append(this.userInfo);

            if (!StringHelper.isEqual(this.password, StringHelper.EMPTY)) {
                sb.append(StringHelper.concat(":", this.password));
            }

            sb.append('@');
        }

        // An empty host skips the port as well.
        if (this.host.length() > 0) {
            sb.append(this.host);
            if (this.port > 0) {
                sb.append(StringHelper.concat(":", IntFormatter.format(this.port)));
            }

        }

        // A '/' is inserted between the authority and a path that lacks one, unless the text built
        // so far already ends in '/'.
        if (!StringHelper.isEqual(this.path, StringHelper.EMPTY)) {
            if (sb.charAt(sb.length() - 1) != '/') {
                if ((this.path.length() > 0) && (this.path.charAt(0) != '/')) {
                    sb.append('/');
                }

            }
        }

        sb.append(this.path);
        sb.append(this.query);
        sb.append(this.fragment);

        return sb.toString();
    }
}
