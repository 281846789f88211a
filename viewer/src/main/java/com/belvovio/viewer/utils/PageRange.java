package com.belvovio.viewer.utils;

/**
 * A run of consecutive 1-based page numbers, such as 3, 4, 5.
 */
public final class PageRange {
    private final int startIndex;
    private final int count;

    /**
     * Creates the range of the given consecutive pages. The page numbers ascend by one; see
     * {@link #isContiguous(int[])}.
     */
    public PageRange(int[] pages) {
        if (!isContiguous(pages)) {
            throw new IllegalArgumentException("pages");
        }
        this.startIndex = pages[0] - 1;
        this.count = pages.length;
    }

    /**
     * Whether the page numbers are not empty and each is one more than the one before.
     */
    public static boolean isContiguous(int[] pages) {
        if (pages == null || pages.length == 0) {
            return false;
        }
        for (int i = 1; i < pages.length; i++) {
            if (pages[i] != pages[i - 1] + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the 0-based index of the first page.
     */
    public int getStartIndex() {
        return this.startIndex;
    }

    /**
     * Gets the number of pages.
     */
    public int getCount() {
        return this.count;
    }
}
