/*
 * Keeps a process-wide table, built on first use, that maps lowercase scheme names to parser
 * objects, each holding its scheme and default port. getParser fills the table if needed, then
 * looks up the scheme after lowercasing it with the invariant culture. validateScheme matches a
 * URI's scheme against the parser's own, where "*" matches any scheme. The table is filled in a
 * local variable and published under syncRoot, so concurrent first calls may each build one, but
 * only the first to take the lock is kept.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.core.shared.lib.runtime.regex.Regex;

/**
 * Provides a base class for creating custom URI parsers.
 */
public class UriParser {
    static final Object syncRoot = new Object();
    static HashTable registry;
    static Regex uriSplitPattern = new Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?",
            0);

    String scheme;

    private int port;

    /**
     * The lazy host group lets the optional port group claim a trailing ":digits"; "u@h:80" gives
     * user "u" in group 2, host "h" in group 3 and port "80" in group 5.
     */
    static Regex authorityPattern = new Regex("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    protected UriParser() {
    }

    /**
     * The error is handed back through invalid[0] instead of being thrown, and the slot is reset
     * to null on a match.
     */
    void validateScheme(UriScheme uri, InvalidFormatException[] invalid) {
        String s = uri.getScheme();
        if (!StringUtils.areEqual(s, this.scheme) && !"*".equals(this.scheme)) {
            invalid[0] = new InvalidFormatException("The argument Uri's scheme does not match");
        } else {
            invalid[0] = null;
        }
    }

    protected void onRegister(String schemeName, int defaultPort) {
    }

    /* The scheme name when this parser is called */
    void setScheme(String value) {
        this.scheme = value;
    }

    int getPort() {
        return this.port;
    }

    void setPort(int value) {
        this.port = value;
    }

    private static void registerDefaults()
    {
        if (registry != null) return;

        HashTable table = new HashTable();

        register(table, new NamedValue(), UriScheme.FILE, -1);
        register(table, new NamedValue(), UriScheme.FTP, 21);
        register(table, new NamedValue(), UriScheme.GOPHER, 70);
        register(table, new NamedValue(), UriScheme.HTTP, 80);
        register(table, new NamedValue(), UriScheme.HTTPS, 443);
        register(table, new NamedValue(), UriScheme.MAILTO, 25);
        register(table, new NamedValue(), UriScheme.NET_PIPE, -1);
        register(table, new NamedValue(), UriScheme.NET_TCP, -1);
        register(table, new NamedValue(), UriScheme.NEWS, -1);
        register(table, new NamedValue(), UriScheme.NNTP, 119);

        register(table, new NamedValue(), "ldap", 389);

        // The table is published only once, after it is fully populated
        synchronized (syncRoot)
        {
            if (registry == null) {
                registry = table;
            } else {
                Object unused = null;
            }
        } //synchronized
    }

    /**
     * Registers a parser for the given scheme and default port.
     */
    private static void register(HashTable table, UriParser uriParser, String scheme, int i) {
        uriParser.setScheme(scheme);
        uriParser.setPort(i);

        // A GenericUriParser is stored as is; any other parser is replaced in the table by a new
        // NamedValue with the same scheme and port, although onRegister is still called on the
        // passed instance.
        if (uriParser instanceof GenericUriParser)
            table.add2(scheme, uriParser);
        else
        {
            NamedValue parser = new NamedValue();
            parser.setScheme(scheme);
            parser.setPort(i);
            table.add2(scheme, parser);
        }
        uriParser.onRegister(scheme, i);
    }

    /**
     * Returns the UriParser registered for a scheme.
     */
    static UriParser getParser(String scheme) {
        if (scheme == null) return null;

        registerDefaults();

        // Lowercasing makes lookups case-insensitive, since every key in the default table is
        // lowercase.
        String key = StringUtils.toLower(scheme, Culture.getInvariantCulture());

        return (UriParser) registry.lookup(key);
    }
}
