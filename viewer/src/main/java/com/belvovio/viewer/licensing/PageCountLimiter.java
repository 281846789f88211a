package com.belvovio.viewer.licensing;

/**
 * Applies the evaluation page limit to the page count of a document.
 */
public final class PageCountLimiter {
    private PageCountLimiter() {
    }

    /**
     * Limits a page count to what the licence state allows.
     *
     * @param pageCount the document's page count.
     * @return the page count, at most the evaluation limit in evaluation mode.
     */
    public static int limit(final int pageCount) {
        return Math.min(pageCount, LicenseState.getPageLimit());
    }
}
