/*
 * Holds a resource location as a system id, a URL or both, and fills in the missing form lazily.
 * getUrl converts the system id through UrlHelper and toString takes the URL's external form, each
 * caching the result in its field.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.net.URL;

/**
 * Location of a resource, given as a system id, a URL, or both.
 * The missing form is derived from the other one when first needed.
 */
public final  class ResourceLocator {
    public static ResourceLocator fromSystemId(String systemId) {
        if (systemId == null) {
            return null;
        } else {
            return new ResourceLocator(systemId, null);
        }
    }

    public static ResourceLocator fromUrl(URL url) {
        if (url == null) {
            return null;
        } else {
            return new ResourceLocator(null, url);
        }
    }

    /**
     * Like the other factories it returns null for absent input, so the constructor's exception is
     * only reached by a direct call within this class.
     */
    public static ResourceLocator fromSystemIdAndUrl(String systemId, URL url) {
        if (systemId == null && url == null) {
            return null;
        }
        return new ResourceLocator(systemId, url);
    }

    public final URL getUrl() throws IOException {
        if (url == null) {
            // Only reached when created from a system id alone; if the conversion throws, url
            // stays null and the next call tries again.
            url = UrlHelper.toUrl(systemId);
        }
        return url;
    }

    @Override
    public final String toString() {
        if (systemId == null) {
            systemId = url.toExternalForm();
        }
        return systemId;
    }

    private String systemId;
    private URL url;

    private ResourceLocator(String systemId, URL url) {
        if (systemId == null && url == null) {
            throw new IllegalArgumentException("Can not pass null for both systemId and url");
        }
        this.systemId = systemId;
        this.url = url;
    }
}
