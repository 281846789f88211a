package com.belvovio.viewer.internal.c.a.pd.internal.urlfilters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Accepts URLs with the base URL's host and protocol whose path starts with
 * the base URL's path (with its last segment cleared).
 */
public class UrlRestrictionMatcher extends UrlFilter {

    private final Url baseUrl;

    public UrlRestrictionMatcher(Url baseUrl) {
        // Copies through the href so that clearing a segment below leaves the caller's Url
        // unchanged.
        this.baseUrl = new Url(baseUrl.getHref());
        if (this.baseUrl.UrlRecord.path.size() > 0) {
            // Blanks the last segment. For example, path /docs/page.html becomes /docs/, so
            // sibling files and subfolders match.
            this.baseUrl.UrlRecord.path.get_Item(this.baseUrl.UrlRecord.path.size() - 1)
                                      .setLength(0);
        }
    }

    @Override
    public boolean matchesBaseUrl(Url candidateUrl) {
        return StringHelper.equals(candidateUrl.getHost(), baseUrl.getHost()) &&
            StringHelper.equals(candidateUrl.getProtocol(), baseUrl.getProtocol()) &&
            StringHelper.startsWith(candidateUrl.getPathname(), baseUrl.getPathname());
    }

}
