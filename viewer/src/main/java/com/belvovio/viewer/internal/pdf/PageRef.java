package com.belvovio.viewer.internal.pdf;

/**
 * A link to a page, holding a page number and a label. Immutable.
 */
public final class PageRef {
    /**
     * No range check is made. Any page number and a null label are stored as given.
     */
    private final int pageNumber;
    private final String pageLabel;

    public PageRef(int pageNumber, String pageLabel) {
        this.pageNumber = pageNumber;
        this.pageLabel = pageLabel;
    }
}
