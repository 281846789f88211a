package com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming;

/**
 * Builds the per-page name that an HTML page uses as its resource prefix and CSS class prefix.
 */
public interface PageUrlBuilder {
    /**
     * Gets the name for a page.
     */
    String getPageUrl(int pageNumber);
}
