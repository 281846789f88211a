/*
 * Extracts parts of a URI string and keeps a table of per-scheme instances with their default
 * ports. getComponents splits the trimmed original string with uriPattern, then splits its
 * authority with authorityPattern. It either returns one part directly or joins several parts
 * chosen by a bit mask, escaping or unescaping them according to format. The scheme and port
 * fields describe the scheme an instance handles. registerScheme fills them in, and getByScheme
 * finds instances by lower-cased name once initDefaults has lazily built the shared defaultPorts
 * map.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.AutoShape;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.collections.ObjectMap;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.regex.MatchGroup;
import com.belvovio.viewer.internal.c.a.t.b.regex.RegexMatch;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public class Uri2 {
    /**
     * Guards the publication of defaultPorts in initDefaults.
     */
    static final Object lock = new Object();
    /**
     * Maps lower-case scheme names to registered Uri2 instances; null until initDefaults first
     * runs.
     */
    static ObjectMap defaultPorts;
    /**
     * Scheme this instance handles. getComponents accepts any scheme when it is null or "*", while
     * validate accepts any scheme only for "*".
     */
    String scheme;
    private int port;
    static RegexPattern uriPattern = new RegexPattern("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Groups: 1 user info with its '@', 2 user info, 3 host, 4 port with its ':', 5 port digits;
     * the host is lazy so the optional port group can take ":8080", giving "u@", "u", "h", ":8080"
     * and "8080" for "u@h:8080".
     */
    static RegexPattern authorityPattern = new RegexPattern("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    protected Uri2() {
    }

    static RegexMatch matchAuthority(MatchGroup authority) {
        return authorityPattern.match(authority.getValue());
    }

    /**
     * format must be 1 to 3 and is checked here, so applyEncoding's own range check is not reached
     * from this method. components selects parts by bit: 1 scheme, 2 user info, 4 host, 8
     * non-default port, 16 path, 32 query, 64 fragment, 128 port. A value equal to a single bit
     * returns that part alone, with scheme, user info, host and port unencoded; any other value
     * builds a joined string.
     */
    String getComponents(EvaluationException uri, int components, int format) {
        if (format < 1 || format > 3) {
            throw new ArgumentOutOfRangeException2("format");
        }

        RegexMatch match = uriPattern.match(StringHelper.trim(uri.getOriginalString()));

        // Local copies, so the fallback scheme and default port chosen below leave the instance
        // unchanged.
        String scheme = this.scheme;
        int port = this.port;

        // A concrete scheme must match the URI's scheme or the call throws; with null or "*" the
        // URI's own scheme and its default port are used instead.
        if ((scheme != null) && !"*".equals(scheme)) {
            if (StringHelper.compareStrings(scheme, match.getGroupCollection().get(2).getValue(), true) != 0) {
                throw new InvalidOperationException(StringHelper.concatStrings(new String[]{"URI Parser: scheme mismatch: ", scheme, " vs. ", match.getGroupCollection().get(2).getValue()}));
            }
        }
        else {
            scheme = match.getGroupCollection().get(2).getValue();
            port = EvaluationException.getDefaultPort(scheme);
        }

        switch (components) {
            case Integer.MIN_VALUE:
                // Integer.MIN_VALUE is widened to 127, the bits for scheme through fragment, and
                // is then built like any other mask.
                components = 127;

                break;

            case 1:
                return scheme;

            case 2:
                return matchAuthority(match.getGroupCollection().get(4)).getGroupCollection().get(2).getValue();

            case 4:
                return matchAuthority(match.getGroupCollection().get(4)).getGroupCollection().get(3).getValue();

            case 8:
                {
                    // Returns the explicit port only when it differs from the default, so "h:80"
                    // with port 80 gives "" while "h:8080" gives "8080".
                    String p = matchAuthority(match.getGroupCollection().get(4)).getGroupCollection().get(5).getValue();

                    if (p != null &&
                        !StringHelper.areEqual(p, "") &&
                        !StringHelper.areEqual(p, IntFormatter.toString(port))) {
                        return p;
                    }

                    return "";
                }

            case 16:
                // The path on its own loses one leading '/', so "/a/b" becomes "a/b".
                return applyEncoding(trimLeading(match.getGroupCollection().get(5).getValue(), '/'),
                                     format);

            case 32:
                return applyEncoding(match.getGroupCollection().get(7).getValue(), format);

            case 64:
                return applyEncoding(match.getGroupCollection().get(9).getValue(), format);

            case 128:
                MatchGroup g = matchAuthority(match.getGroupCollection().get(4)).getGroupCollection().get(5);
                // Unlike bit 8, this returns the default port as text when the authority gives
                // none.
                return g.isSuccess() ? g.getValue() : IntFormatter.toString(port);

            default:
                break;
        }

        // Joined masks append, in order, the scheme with its delimiter, user info with '@', host,
        // port, path and query. Everything up to the query is encoded as one string, and the
        // fragment is added separately.
        RegexMatch ma = matchAuthority(match.getGroupCollection().get(4));
        TextBuilder sb = new TextBuilder();

        if ((components & 1) != 0) {
            sb.appendString(scheme);
            sb.appendString(EvaluationException.getSchemeDelimiter(scheme));
        }

        if ((components & 2) != 0) {
            sb.appendString(ma.getGroupCollection().get(1).getValue());
        }

        if ((components & 4) != 0) {
            sb.appendString(ma.getGroupCollection().get(3).getValue());
        }

        // Bit 128 appends the URI's ":port", or ':' followed by the default port when the
        // authority has none.
        if ((components & 0x80) != 0) {
            MatchGroup g = ma.getGroupCollection().get(4);

            sb.appendString(g.isSuccess() ? g.getValue() : StringHelper.concatObjects(new Object[]{":", Integer.valueOf(port)}));
        }

        if ((components & 8) != 0) {
            // Bit 8 appends ":port" only when the URI gives a port that differs from the default.
            String p = ma.getGroupCollection().get(5).getValue();

            if (p != null && !StringHelper.areEqual(p, "") &&
                !StringHelper.areEqual(p, IntFormatter.toString(port))) {
                sb.appendString(ma.getGroupCollection().get(4).getValue());
            }
        }

        if ((components & 0x10) != 0) {
            // A '/' is inserted before a path that is missing or lacks a leading slash, keeping
            // the host and path apart.
            if (((components & 0x30) != 0) &&
                (match.getGroupCollection().get(5).getValue() == null ||
                 (!StringHelper.startsWith(match.getGroupCollection().get(5).getValue(), "/")))) {
                sb.appendString("/");
            }

            sb.appendString(match.getGroupCollection().get(5).getValue());
        }

        if ((components & 0x20) != 0) {
            sb.appendString(match.getGroupCollection().get(6).getValue());
        }

        String path = this.applyEncoding(sb.toString(), format);

        if ((components & 0x40) != 0) {
            String f = match.getGroupCollection().get(8).getValue();

            // The fragment's leading '#' is stripped and the rest is encoded on its own, then
            // rejoined after the encoded path with "#", so the separator itself is never escaped.
            if (!StringHelper.isNullOrEmpty(f)) {
                f = StringHelper.substringFrom(f, 1);
                path = StringHelper.concat(path, StringHelper.concatStrings(new String[]{"#", this.applyEncoding(f, format)}));
            }
        }

        return path;
    }

    /**
     * Reports a scheme mismatch through exc[0] instead of throwing, and sets exc[0] to null when
     * the schemes match.
     */
    void validate(EvaluationException uri, AutoShape[] exc) {
        if (!StringHelper.areEqual(uri.getScheme(), this.scheme) &&
            !"*".equals(this.scheme)) {
            exc[0] = new AutoShape("The argument Uri's scheme does not match");
        }
        else {
            exc[0] = null;
        }
    }

    /**
     * Called by registerScheme after the scheme and port are set; it does nothing here, and
     * subclasses may override it.
     */
    protected void onRegister(String scheme, int port) {
    }

    void setScheme(String value) {
        this.scheme = value;
    }

    int getPort() {
        return this.port;
    }

    void setPort(int value) {
        this.port = value;
    }

    /**
     * Removes at most one leading occurrence of value; an empty component returns "".
     */
    private String trimLeading(String component, char value) {
        if (component.length() == 0) {
            return "";
        }
        else if (component.charAt(0) == value) {
            return StringHelper.substringFrom(component, 1);
        }

        return component;
    }

    /**
     * Format 1 escapes with EvaluationException.DEFAULT_ESCAPE, 2 escapes with false, and 3
     * unescapes. An empty path returns "" before the switch, so even an invalid format passes for
     * it.
     */
    private String applyEncoding(String path, int format) {
        if (path.length() == 0) {
            return "";
        }
        switch (format) {
            case 1:
                return EvaluationException.escapeComponent(path, EvaluationException.DEFAULT_ESCAPE);

            case 2:
                return EvaluationException.escapeComponent(path, false);

            case 3:
                return EvaluationException.unescapeComponent(path, true);

            default:
                throw new ArgumentOutOfRangeException2("format");
        }
    }

    /**
     * Builds the table outside the lock, then publishes it only if no other thread has already
     * done so. Concurrent first callers may each build a map, but only one is kept, and later
     * calls return at the null check.
     */
    private static void initDefaults() {
        if (defaultPorts != null) {
            return;
        }

        ObjectMap map = new ObjectMap();

        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeFile, -1);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeFtp, 21);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeGopher, 70);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeHttp, 80);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeHttps, 443);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeMailto, 25);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeNetPipe, -1);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeNetTcp, -1);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeNews, -1);
        registerScheme(map, new BasicAllocator(), EvaluationException.UriSchemeNntp, 119);
        registerScheme(map, new BasicAllocator(), "ldap", 389);

        synchronized (lock) {
            if (defaultPorts == null) {
                defaultPorts = map;
            }

            map = null;
        }
    }

    /**
     * Sets scheme and port on e. It then stores e itself when e is an ItemCollection3, and
     * otherwise a new BasicAllocator carrying the same scheme and port. onRegister runs on e in
     * both cases, after it is configured.
     */
    private static void registerScheme(ObjectMap map, Uri2 e, String schemeName, int defaultPort) {
        e.setScheme(schemeName);
        e.setPort(defaultPort);

        if (e instanceof ItemCollection3) {
            map.add(schemeName, e);
        }
        else {
            BasicAllocator b = new BasicAllocator();

            b.setScheme(schemeName);
            b.setPort(defaultPort);
            map.add(schemeName, b);
        }

        e.onRegister(schemeName, defaultPort);
    }

    /**
     * Returns null for a null scheme without building the table. Otherwise it ensures the table
     * exists and looks the name up lower-cased with the invariant culture, so "HTTP" and "http"
     * find the same entry.
     */
    static Uri2 getByScheme(String scheme) {
        if (scheme == null) {
            return null;
        }

        initDefaults();

        scheme = StringHelper.toLower(scheme, CultureData.getInvariantCulture());

        return (Uri2) defaultPorts.get(scheme);
    }
}
