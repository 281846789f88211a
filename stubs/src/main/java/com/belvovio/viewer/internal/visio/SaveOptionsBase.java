// Stand-in for an absent class of the bundled engine: what every diagram save option holds (page, default font, target size).
package com.belvovio.viewer.internal.visio;

/**
 * Common diagram save options.
 */
public abstract class SaveOptionsBase {
    private int pageIndex = -1;
    private String defaultFont;
    private PageSize pageSize;
    private boolean enlargePage = true;

    /** The zero-based page to save, or -1 for all pages. */
    public int getPageIndex() {
        return this.pageIndex;
    }

    /** Sets the zero-based page to save. */
    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Sets the default font. */
    public void setDefaultFont(final String defaultFont) {
        this.defaultFont = defaultFont;
    }

    /** The largest size of a saved page in pixels, or null. */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /** Sets the largest size of a saved page in pixels. */
    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /** Whether a page smaller than the page size is enlarged to it. */
    public boolean isEnlargePage() {
        return this.enlargePage;
    }

    /** Sets whether a page smaller than the page size is enlarged to it. */
    public void setEnlargePage(final boolean enlargePage) {
        this.enlargePage = enlargePage;
    }
}
