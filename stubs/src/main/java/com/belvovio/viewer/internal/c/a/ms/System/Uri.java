// Stand-in for an absent class of the bundled engine: the runtime's Uri, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An absolute URI.
 */
public class Uri {
    private final URI uri;

    /**
     * Parses an absolute URI.
     *
     * @param uriString the URI text
     * @throws FormatException when the text is not an absolute URI
     */
    public Uri(final String uriString) {
        if (uriString == null) {
            throw new ArgumentNullException("uriString");
        }
        try {
            this.uri = new URI(uriString.trim());
        } catch (URISyntaxException e) {
            throw new FormatException("Invalid URI: " + e.getMessage(), e);
        }
        if (!this.uri.isAbsolute()) {
            throw new FormatException("Invalid URI: The format of the URI could not be determined.");
        }
    }

    /**
     * The host name, or the empty string when the URI has none.
     */
    public String getHost() {
        String host = this.uri.getHost();
        return host == null ? StringExtensions.Empty : host;
    }

    @Override
    public String toString() {
        return this.uri.toString();
    }
}
