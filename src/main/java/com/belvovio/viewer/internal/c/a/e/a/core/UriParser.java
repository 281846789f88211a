/*
 * Keeps a lazily built table from scheme names to parser objects that carry each scheme's default
 * port, and checks a URI's scheme against a parser. getByScheme calls initSchemes first, which
 * builds a complete HashTable outside the lock and publishes it under syncRoot only if no table is
 * already in place. The lookup itself uses the scheme in lower case. addScheme registers each
 * entry, setting scheme and port before the onRegister hook runs.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.hashtable.HashTable;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.ArgumentException;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.regex2.Pattern2;

public class UriParser {
    final static Object syncRoot = new Object();
    static HashTable schemeTable;
    private int defaultPort;
    /**
     * Capture groups: 2 is the scheme, 4 the authority, 5 the path, 7 the query and 9 the
     * fragment. Every part is optional, so any string matches.
     */
    static Pattern2 uriPattern = new Pattern2("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Groups: 2 is the user info before @, and 3 is the host, matched lazily so a trailing port is
     * left for group 5, the digits.
     */
    static Pattern2 authorityPattern = new Pattern2("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    String scheme;

    protected UriParser() {
    }

    void checkScheme(LabelSize uri, ArgumentException[] error) {
        // A parser whose scheme is "*" accepts any URI scheme. The outcome goes into error[0],
        // null on a match, so callers pass a one-element array and read it afterwards.
        if (!StringHelper.valueEquals(uri.getScheme(), this.scheme)
            && !"*".equals(this.scheme)) {
            error[0] = new ArgumentException("The argument Uri's scheme does not match");
        } else {
            error[0] = null;
        }
    }

    protected void onRegister(String schemeName, int port) {
    }

    void setScheme(String value) {
        this.scheme = value;
    }

    int getDefaultPort() {
        return this.defaultPort;
    }

    void setDefaultPort(int value) {
        this.defaultPort = value;
    }

    private static void initSchemes() {
        // This check is unlocked, so two threads may both build a table; the synchronized block
        // below publishes only the first one and drops the other.
        if (UriParser.schemeTable != null) {
            return;
        }
        HashTable t = new HashTable();
        addScheme(t, new BitWriter(), LabelSize.SCHEME_FILE, -1);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_FTP, 21);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_GOPHER, 70);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_HTTP, 80);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_HTTPS, 443);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_MAILTO, 25);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_NET_PIPE, -1);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_NET_TCP, -1);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_NEWS, -1);
        addScheme(t, new BitWriter(), LabelSize.SCHEME_NNTP, 119);
        addScheme(t, new BitWriter(), "ldap", 389);

        synchronized (UriParser.syncRoot) {
            if (UriParser.schemeTable == null) {
                UriParser.schemeTable = t;
            } else {
                t = null;
            }
        }
    }

    private static void addScheme(HashTable schemeTable,
                                  UriParser parser, String scheme, int defaultPort) {
        parser.setScheme(scheme);
        parser.setDefaultPort(defaultPort);
        // A SpecialUriParser is stored as given. Any other parser is replaced in the table by a
        // new BitWriter holding the same scheme and port, while onRegister still runs on the
        // original parser.
        if (parser instanceof SpecialUriParser) {
            schemeTable.addItem(scheme, parser);
        } else {
            BitWriter schemeInfo = new BitWriter();
            schemeInfo.setScheme(scheme);
            schemeInfo.setDefaultPort(defaultPort);
            schemeTable.addItem(scheme, schemeInfo);
        }
        parser.onRegister(scheme, defaultPort);
    }

    static UriParser getByScheme(String scheme) {
        // A null scheme returns null without building the table.
        if (scheme == null)
            return null;

        UriParser.initSchemes();
        // Keys are lowercased with the invariant culture, so "LDAP" finds the entry registered as
        // "ldap". Registered names must therefore be lowercase to be found.
        String lowerCaseScheme = StringHelper.toLowerCulture(
                scheme, CultureInfo2.getInvariant());

        return (UriParser) UriParser.schemeTable.get_Item(lowerCaseScheme);
    }
}
