/*
 * Keeps a process-wide table of URI parsers, keyed by scheme name with a port for each, and hands
 * them out through forScheme. The table is built on the first lookup and published under a lock.
 * Each instance carries its own scheme and port and can check whether a given UriScheme matches
 * it. Two regular expressions split a URI into its RFC 3986 parts and split an authority into user
 * info, host and port.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.compat.net.runtime.exceptions.UriFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;

public class UriParser {
    static final Object lock = new Object();
    static Dictionary2 schemes;
    static Regex2 rfc3986Pattern = new Regex2("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * For "u@h:80", group 2 is "u", 3 is "h" and 5 is "80"; the lazy host group leaves a trailing
     * colon and digits to the port group.
     */
    static Regex2 authorityPattern = new Regex2("^(([^@]+)@)?(.*?)(:([0-9]+))?$");
    private int port;
    String scheme;

    protected UriParser() {
    }

    void validateScheme(UriScheme schemeName, UriFormatException2[] error) {
        // The result goes into error[0]. It is null when the schemes match or when this parser's
        // scheme is "*", and it holds an exception otherwise.
        if (!StringUtil.equals(schemeName.getScheme(), scheme) && !"*".equals(scheme))
            error[0] = new UriFormatException2("The argument Uri's scheme does not match");
        else
            error[0] = null;
    }

    protected void onSchemeRegistered(String name, int port) {
    }

    void setScheme(String value) {
        scheme = value;
    }

    int getPort() {
        return port;
    }

    void setPort(int value) {
        port = value;
    }

    private static void initSchemes() {
        if (schemes != null)
            return;

        Dictionary2 d = new Dictionary2();
        registerScheme(d, new GenericUriParser(), UriScheme.FILE, -1);
        registerScheme(d, new GenericUriParser(), UriScheme.FTP, 21);
        registerScheme(d, new GenericUriParser(), UriScheme.GOPHER, 70);
        registerScheme(d, new GenericUriParser(), UriScheme.HTTP, 80);
        registerScheme(d, new GenericUriParser(), UriScheme.HTTPS, 443);
        registerScheme(d, new GenericUriParser(), UriScheme.MAILTO, 25);
        registerScheme(d, new GenericUriParser(), UriScheme.NEWS, -1);
        registerScheme(d, new GenericUriParser(), UriScheme.NET_PIPE, -1);
        registerScheme(d, new GenericUriParser(), UriScheme.NET_TCP, -1);
        registerScheme(d, new GenericUriParser(), UriScheme.NNTP, 119);
        registerScheme(d, new GenericUriParser(), "ldap", 389);

        // The table is built outside the lock and stored only if no other thread stored one first;
        // a losing copy is dropped.
        synchronized (lock) {
            if (schemes == null) {
                schemes = d;
            } else {
                d = null;
            }
        }
    }

    private static void registerScheme(Dictionary2 d, UriParser uriParser, String scheme, int port) {
        uriParser.setScheme(scheme);
        uriParser.setPort(port);
        // Rect2 parsers are stored as given. Any other parser is replaced in the table by a new
        // GenericUriParser with the same scheme and port, yet onSchemeRegistered is still called
        // on the parser passed in.
        if (uriParser instanceof Rect2) {
            d.addItem(scheme, uriParser);
        } else {
            GenericUriParser parser = new GenericUriParser();
            parser.setScheme(scheme);
            parser.setPort(port);
            d.addItem(scheme, parser);
        }

        uriParser.onSchemeRegistered(scheme, port);
    }

    /**
     * Get parser
     *
     * @param key Key
     * @return Parser
     */
    static UriParser forScheme(String key) {
        if (key == null) {
            return null;
        }

        initSchemes();
        // The key is lowercased with the invariant culture before the lookup, so "HTTP" and "http"
        // reach the same entry.
        String lowered = StringUtil.toLower(key, CultureInfo2.getInvariantCulture());
        return (UriParser) schemes.get_Item(lowered);
    }
}
