package com.belvovio.viewer.licensing;

/**
 * Applies the evaluation page limit to the page count of a document.
 */
public final class PageCountLimiter {
    private PageCountLimiter() {
    }

    /**
     * Limits a page count to what the licence state allows. Returns the page count, at most the
     * evaluation limit in evaluation mode.
     */
    public static int limit(int pageCount) {
        return Math.min(pageCount, LicenseState.getPageLimit());
    }
}
