package com.belvovio.viewer.internal.c.a.pd.internal.uri;

import com.belvovio.viewer.internal.c.a.pd.internal.hostformat.HostFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.idn.IdnMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Formatter for the URL
 */
public class UriFormatter {
    /**
     * Formats the url.
     *
     * @param uriParts Parts of the url.
     * @return The formatted url or null if the url is absolute.
     */
    public String format(UriParts uriParts) {
        // Only non-absolute parts are formatted; absolute ones yield null.
        if (uriParts.isAbsolute()) {
            return null;
        }

        TextBuilder str = new TextBuilder();
        str.append(UriScheme.getSchemeName(uriParts.getScheme()));

        str.append("://");

        HostFormatter formatter = new HostFormatter();
        str.append(formatter.format(uriParts.getHost()));

        if (uriParts.getPort() != null) {
            str.append(":");
            str.appendObject(uriParts.getPort());
        }

        return str.toString();
    }

    /**
     * Converts a domain host of the given URL into its Unicode form and formats the URL.
     *
     * @param uriParts Parts of the url.
     * @return The Unicode url or null if the url is absolute.
     */
    public String toAsciiUrl(UriParts uriParts) {
        if (uriParts.isAbsolute()) {
            return null;
        }

        HostValue host = uriParts.getHost();
        // host kind 0 is a domain name
        if (uriParts.getHost().getKind() == 0) {
            // Only domain hosts are mapped to Unicode; other host kinds pass through unchanged.
            host = new DomainHost(new IdnMapper().toUnicode(DomainHost.getDomainName(uriParts.getHost().asDomain())), 0);
        }

        // The three-argument constructor leaves the parts non-absolute, so format proceeds. The
        // query is not carried over.
        UriParts uri = new UriParts(uriParts.getScheme(), host, uriParts.getPort());
        return format(uri);
    }
}
