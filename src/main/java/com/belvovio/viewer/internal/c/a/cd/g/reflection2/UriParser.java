package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ported.runtime.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.exceptions2.DataFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

/**
 * URI parser.
 */
public class UriParser {

    protected UriParser() {
    }

    /**
     * Checks the scheme string.
     *
     * @param uri the URI.
     * @param parsingError the parsing error.
     */
    void validate(UriScheme uri, DataFormatException[] parsingError) {
        // A parser whose scheme is "*" accepts any URI. The outcome goes into parsingError[0],
        // which is null on a match; nothing is thrown.
        if (Strings.areEqual(uri.getScheme(), this.scheme)
            || "*".equals(this.scheme)) {
            parsingError[0] = null;
        } else {
            parsingError[0] = new DataFormatException(
                "The argument Uri's scheme does not match");
        }
    }

    /**
     * Configures this Uri instance.
     *
     * @param scheme the scheme.
     * @param defaultPort the default port.
     */
    protected void configure(java.lang.String scheme, int defaultPort) {
    }

    /** Lock. */
    static final Object lock = new Object();

    /** Schemes. */
    static AttributeMap schemes = null;

    /** Scheme. */
    java.lang.String scheme;

    /** Port. */
    private int port;

    /**
     * Sets the scheme.
     * @param scheme the scheme to set.
     */
    /* package */ void setScheme(java.lang.String scheme) {
        this.scheme = scheme;
    }

    /**
     * Gets the port.
     * @return the port.
     */
    /* package */ int getPort() {
        return port;
    }

    /**
     * Sets the port.
     * @param port the port to set.
     */
    /* package */ void setPort(int port) {
        this.port = port;
    }

    /** Parser. */
    static RegexMatcher uriPattern = null;

    /** Authority. */
    static RegexMatcher authorityPattern = null;

    /**
     * Initializes static fields.
     */
    static {
        // Groups are 2 scheme, 4 authority, 5 path, 7 query and 9 fragment. Every part is optional
        // and the end is unanchored, so any string matches.
        uriPattern = new RegexMatcher("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
        // Groups are 2 user info before '@', 3 host and 5 decimal port. The lazy host pattern lets
        // a trailing ":digits" fall into the port group.
        authorityPattern = new RegexMatcher("^(([^@]+)@)?(.*?)(:([0-9]+))?$");
    }

    /**
     * Initializes schemes.
     */
    private static void initSchemes() {
        // The map is built outside the lock and published only if no other thread got there first.
        // A losing map is dropped, so all callers share one set of parsers.
        if (schemes != null) {
            return;
        }

        AttributeMap map = new AttributeMap();
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeFile, -1);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeFtp, 21);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeGopher, 70);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeHttp, 80);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeHttps, 443);

        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeMailto, 25);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeNetPipe, -1);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeNetTcp, -1);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeNews, -1);
        registerScheme(map, new DecimalStringHolder(), UriScheme.schemeNntp, 119);
        registerScheme(map, new DecimalStringHolder(), "ldap", 389);
        synchronized (lock) {
            if (schemes == null) {
                schemes = map;
            } else {
                // discard new map
                map = null;
            }
        }
    }

    /**
     * Registres the scheme.
     * @param map the map to register scheme in.
     * @param parser the URI parser.
     * @param scheme the scheme to register.
     * @param port the default port for this scheme.
     */
    private static void registerScheme(
        AttributeMap map, UriParser parser, java.lang.String scheme,
        int port) {
        parser.setScheme(scheme);
        parser.setPort(port);

        // Unless parser is a DefaultFolders, a separate DecimalStringHolder with the same scheme
        // and port is stored. In that case configure below runs on parser, not on the stored
        // object.
        if (parser instanceof DefaultFolders) {
            map.put(scheme, parser);
        } else {
            DecimalStringHolder builder = new DecimalStringHolder();
            builder.setScheme(scheme);
            builder.setPort(port);
            map.put(scheme, builder);
        }
        parser.configure(scheme, port);
    }

    /**
     * Gets the parser by the scheme.
     * @param scheme the scheme.
     * @return the parser.
     */
    /* package */ static com.belvovio.viewer.internal.c.a.cd.g.reflection2.UriParser getByScheme(
        java.lang.String scheme) {
        // Lookups lower-case the scheme with the invariant culture, so a key must be registered in
        // lower case to be found.
        if (scheme == null) {
            return null;
        }
        initSchemes();
        return (com.belvovio.viewer.internal.c.a.cd.g.reflection2.UriParser) schemes.get(
            Strings.toLower(scheme, Binder.getInvariant()));
    }
}
