/*
 * Splits URI strings with two regular expressions, rebuilds selected parts of them, and keeps a
 * static, lazily built table that maps scheme names to parsers. getComponents is the main path: it
 * matches the whole URI and takes the scheme and default port either from this parser or from the
 * URI. It then returns one part directly, or concatenates several parts chosen by bit flags,
 * escaping or unescaping them according to format. ensureInitialized, register, isSchemeRegistered
 * and getParserForScheme share schemeTable, and each of the last three fills it with the built-in
 * schemes before first use; lookups lowercase the name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.UriFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;

/// <summary>
/// Allows implementation of a customized URI parsing scheme.
/// </summary>
public class UriParser {
    /**
     * Lock used only when publishing the freshly built schemeTable.
     */
    static final Object syncRoot = new Object();

    /**
     * Maps a scheme name to its UriParser; it stays null until ensureInitialized first runs.
     */
    static AttributeMap schemeTable;
    /*
      Splits a whole URI: "scheme://authority/path?query#fragment"
     */
    static RegexPattern uriRegex = new RegexPattern("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?"
            , 0);
    /**
     * Splits an authority: for "u@h:8080", group 1 is "u@", 2 is "u", 3 is "h", 4 is ":8080" and 5
     * is "8080"; the lazy host group lets the port be split off.
     */
    static RegexPattern authorityRegex = new RegexPattern("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    /**
     * Null or "*" means that getComponents takes the scheme from each URI.
     */
    String scheme;
    /**
     * Default port; getComponents omits an explicit port that equals it.
     */
    private int port;

    protected UriParser() {
    }

    /**
     * Re-runs the authority pattern on group 4 of a whole-URI match.
     */
    static RegexMatcher matchAuthority(RegexGroup authority) {
        return authorityRegex.match(authority.getValue());
    }

    /**
     * Returns the parts of uri selected by the components bit flags, in format 1 (escape URI
     * string), 2 (escape data string) or 3 (unescape).
     */
    String getComponents(FilePath uri, int components, int format) {
        if (format < 1 || format > 3) {
            throw new ArgumentOutOfRangeException("format");
        }

        RegexMatcher m = uriRegex.match(StringUtils.prepare(uri.getOriginalString()));
        String scheme = this.scheme;
        int port = this.port;
        // A parser bound to a scheme keeps its own port but throws when the URI names another
        // scheme; an unbound one adopts the URI's scheme and that scheme's default port.
        if (scheme == null || "*".equals(scheme)) {
            scheme = m.getGroups().getGroup(2).getValue();
            port = FilePath.getDefaultPort(scheme);
        } else if (StringUtils.compare(scheme, m.getGroups().getGroup(2).getValue(), true) != 0) {
            throw new SystemException(StringUtils.concatAll(new String[]{"URI Parser: scheme mismatch: ", scheme, " vs. ",
                    m.getGroups().getGroup(2).getValue()}));
        }

        switch (components) {
            // Integer.MIN_VALUE is widened to 127, which is the flags 1 through 64 together, and
            // the result is built below.
            case Integer.MIN_VALUE:
                components = 127;
                break;
            case 1: // scheme
                return scheme;
            case 2: // user info
                return matchAuthority(m.getGroups().getGroup(4)).getGroups().getGroup(2).getValue();
            case 4: // host
                return matchAuthority(m.getGroups().getGroup(4)).getGroups().getGroup(3).getValue();
            case 8: { // port, empty when it is the default one
                String portStr = matchAuthority(m.getGroups().getGroup(4)).getGroups().getGroup(5).getValue();
                if (portStr != null && !StringUtils.equals(portStr, StringUtils.EMPTY) &&
                        !StringUtils.equals(portStr, Int32Helper.toString(port))) {
                    return portStr;
                }
                return StringUtils.EMPTY;
            }
            case 16: // path
                // Unlike the combined path below, the single path drops one leading slash.
                return formatComponent(trimLeadingChar(m.getGroups().getGroup(5).getValue(), '/'), format);
            case 32: // query
                return formatComponent(m.getGroups().getGroup(7).getValue(), format);
            case 64: // fragment
                return formatComponent(m.getGroups().getGroup(9).getValue(), format);
            case 128: { // port, falling back to the default one
                RegexGroup g = matchAuthority(m.getGroups().getGroup(4)).getGroups().getGroup(5);
                return g.isSuccess() ? g.getValue() : Int32Helper.toString(port);
            }
            default:
                break;
        }

        // Any other combination of flags is concatenated in a fixed order: scheme, user info,
        // host, port, path, query, then fragment.
        RegexMatcher authority = matchAuthority(m.getGroups().getGroup(4));
        TextBuilder resultBuilder = new TextBuilder();
        if ((components & 1) != 0) {
            resultBuilder.append(scheme);
            resultBuilder.append(FilePath.getSchemeDelimiter(scheme));
        }
        if ((components & 2) != 0) {
            // Group 1 includes the trailing "@", so user info and host join correctly.
            resultBuilder.append(authority.getGroups().getGroup(1).getValue());
        }
        if ((components & 4) != 0) {
            resultBuilder.append(authority.getGroups().getGroup(3).getValue());
        }
        if ((components & 0x80) != 0) {
            RegexGroup g = authority.getGroups().getGroup(4);
            // Flag 0x80 always writes a port: either the explicit ":nnnn" or ":" plus the default.
            resultBuilder.append(g.isSuccess() ? g.getValue() : StringUtils.concatObjects(new Object[]{":", Integer.valueOf(port)}));
        }
        if ((components & 8) != 0) {
            String portStr = authority.getGroups().getGroup(5).getValue();
            // Flag 8 writes ":nnnn" only for an explicit port that differs from the default.
            if (portStr != null && !StringUtils.equals(portStr, StringUtils.EMPTY) &&
                    !StringUtils.equals(portStr,
                            Int32Helper.toString(port))) {
                resultBuilder.append(authority.getGroups().getGroup(4).getValue());
            }
        }
        if ((components & 0x10) != 0) {
            // A "/" is inserted when the path is null or lacks one, which keeps host and path
            // apart.
            if ((components & 0x30) != 0 &&
                    (m.getGroups().getGroup(5).getValue() == null ||
                            !StringUtils.startsWith(m.getGroups().getGroup(5).getValue(), "/"))) {
                resultBuilder.append("/");
            }
            resultBuilder.append(m.getGroups().getGroup(5).getValue());
        }
        if ((components & 0x20) != 0) {
            // Group 6 keeps the leading "?".
            resultBuilder.append(m.getGroups().getGroup(6).getValue());
        }
        // Everything except the fragment is formatted as one string; the fragment is stripped of
        // its "#", formatted separately and joined back with "#". For 127 on the example URI, with
        // a default port other than 8080, the result is the scheme, its delimiter, "u@h:8080/p?q",
        // then "#f".
        String formattedResult = formatComponent(resultBuilder.toString(), format);
        if ((components & 0x40) != 0) {
            String fragment = m.getGroups().getGroup(8).getValue();
            if (!StringUtils.isNullOrEmpty(fragment)) {
                fragment = StringUtils.substringFrom(fragment, 1);
                formattedResult = StringUtils.concat(formattedResult,
                        StringUtils.concatAll(new String[]{"#", formatComponent(fragment, format)}));
            }
        }
        return formattedResult;
    }

    /// <summary>
    /// Internal API, must check for Uri match the scheme
    /// </summary>
    void checkSchemeMatch(FilePath uri, UriFormatException[] error) {
        // Reports a mismatch through error[0] instead of throwing; a "*" parser accepts any
        // scheme, and on a match error[0] is reset to null.
        if (!StringUtils.equals(uri.getScheme(), scheme) &&
                !"*".equals(scheme)) {
            error[0] = new UriFormatException("The argument Uri's scheme does not match");
        } else {
            error[0] = null;
        }
    }

    /// <summary>
    ///     <para>
    ///         Gets the parser associated with the Uri.
    ///     </para>
    /// </summary>
    UriParser getParser() {
        return this;
    }

    /// <summary>
    ///     <para>
    ///         Informs the parser that it has been registered, and associates the newly regisered parser with a scheme and a port.
    ///     </para>
    /// </summary>
    protected void onRegister(String schemeName, int port) {
    }

    String resolve(FilePath baseUri, FilePath relativeUri, UriFormatException[] parsingError) {
        throw new NotImplementedException();
    }

    String getScheme() {
        return scheme;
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

    /**
     * Removes at most one leading occurrence of trim, so "//a" becomes "/a".
     */
    private String trimLeadingChar(String value, char trim) {
        if (value.length() == 0) {
            return StringUtils.EMPTY;
        }

        return value.charAt(0) == trim ? StringUtils.substringFrom(value, 1) : value;
    }

    private String formatComponent(String component, int format) {
        // Empty components return before the format switch, so they are never escaped.
        if (component.length() == 0) {
            return StringUtils.EMPTY;
        }

        switch (format) {
            case 1:
                return FilePath.escapeUriString(component, FilePath.ESCAPE_ALL);
            case 2:
                return FilePath.escapeDataString(component, false);
            case 3:
                return FilePath.unescapeDataString(component, true);
            default:
                throw new ArgumentOutOfRangeException("format");
        }
    }

    /***
     * Ensures that scheme is initialized
     */
    private static void ensureInitialized() {
        // The table is built outside the lock; if two threads race, the table that reaches the
        // lock first is kept and any later one is discarded.
        if (schemeTable != null) {
            return;
        }
        AttributeMap table = new AttributeMap();
        // -1 marks schemes registered without a default port.
        registerScheme(table, new BasicUriParser(), FilePath.FILE, -1);
        registerScheme(table, new BasicUriParser(), FilePath.FTP, 21);
        registerScheme(table, new BasicUriParser(), FilePath.GOPHER, 70);
        registerScheme(table, new BasicUriParser(), FilePath.HTTP, 80);
        registerScheme(table, new BasicUriParser(), FilePath.HTTPS, 443);
        registerScheme(table, new BasicUriParser(), FilePath.MAILTO, 25);
        registerScheme(table, new BasicUriParser(), FilePath.NET_PIPE, -1);
        registerScheme(table, new BasicUriParser(), FilePath.NET_TCP, -1);
        registerScheme(table, new BasicUriParser(), FilePath.NEWS, -1);
        registerScheme(table, new BasicUriParser(), FilePath.NNTP, 119);
        registerScheme(table, new BasicUriParser(), "ldap", 389);
        synchronized (syncRoot) {
            if (schemeTable == null) {
                schemeTable = table;
            } else {
                Object discarded = null;
            }
        }
    }

    /// <summary>
    ///     <para>
    ///         Indicates whether a scheme is registered with the system.
    ///     </para>
    /// </summary>
    /// <param name="schemeName">The scheme to test for.</param>
    /// <returns>Returns <see langword="true" /> if the scheme is registered with the system; otherwise returns <see langword="false" />.</returns>
    /// <exception cref="T:System.ArgumentNullException">
    ///     <paramref name="schemeName" /> is <see langword="null" />.</exception>
    /// <exception cref="T:System.ArgumentOutOfRangeException">
    ///     <paramref name="schemeName" /> is an empty string.</exception>
    public static boolean isSchemeRegistered(String schemeName) {
        if (schemeName == null)
            throw new ArgumentNullException("schemeName");

        if (schemeName.length() == 0)
            throw new ArgumentOutOfRangeException("schemeName");

        ensureInitialized();

        // Invariant-culture lowercasing makes lookups independent of case and locale.
        String lower = StringUtils.toLower(schemeName, CultureInfo3.getInvariantCulture());
        return schemeTable.get(lower) != null;
    }

    /**
     * Sets scheme and port on the given parser, but only a GenericUriParser is stored as it is;
     * any other parser is replaced in the table by a new BasicUriParser with the same scheme and
     * port.
     */
    private static void registerScheme(AttributeMap table, UriParser parser, String schemeName, int port) {
        parser.setScheme(schemeName);
        parser.setPort(port);
        if (parser instanceof GenericUriParser) {
            table.set(schemeName, parser);
        } else {
            BasicUriParser clone = new BasicUriParser();
            clone.setScheme(schemeName);
            clone.setPort(port);
            table.set(schemeName, clone);
        }
        // onRegister is called on the parser that was passed in, even when a BasicUriParser was
        // stored in its place.
        parser.onRegister(schemeName, port);
    }

    public static void register(UriParser uriParser, String schemeName, int defaultPort) {
        if (uriParser == null)
            throw new ArgumentNullException("uriParser");

        if (schemeName == null)
            throw new ArgumentNullException("schemeName");

        // Accepts -1 (no default port) up to 65534.
        if (defaultPort < -1 || defaultPort >= 65535)
            throw new ArgumentOutOfRangeException("defaultPort");

        ensureInitialized();
        String lower = StringUtils.toLower(schemeName, CultureInfo3.getInvariantCulture());
        // Duplicates are refused, and that includes the built-in schemes.
        if (schemeTable.get(lower) != null) {
            String message = StringUtils.format("Scheme '{0}' is already registred.", new Object[]{schemeName});

            throw new InvalidOperationException(message);
        }
        // The parser is stored under the lowercased name, and its scheme is set to that name.
        registerScheme(schemeTable, uriParser, lower, defaultPort);
    }

    /***
     * Returns the parser registered for the scheme, or null
     */
    static UriParser getParserForScheme(String scheme) {
        // Null returns null without building the table; an unregistered scheme also gives null.
        if (scheme == null) {
            return null;
        }
        ensureInitialized();
        String lower = StringUtils.toLower(scheme, CultureInfo3.getInvariantCulture());
        return (UriParser) schemeTable.get(lower);
    }
}
