package com.belvovio.viewer.domain.documents.mail;

/**
 * Provides start page index and end page index.
 */
public class PageRange {

    private int start;
    private int end;

    /**
     * Represents the range of pages.
     *
     * @param startPageIndex The index of the first page.
     * @param endPageIndex   The index of the last page.
     */
    public PageRange(int startPageIndex, int endPageIndex) {
        this.start = startPageIndex;
        this.end = endPageIndex;
    }

    /**
     * Gets the index of the first page.
     *
     * @return Index of the start page
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets the index of the last page.
     *
     * @return Index of the end page
     */
    public int getEnd() {
        return end;
    }

}
