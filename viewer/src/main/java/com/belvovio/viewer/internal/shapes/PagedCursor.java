/*
 * Dimensions that also reports whether more pages follow; the flag starts true and nothing here
 * changes it.
 */
package com.belvovio.viewer.internal.shapes;

public class PagedCursor extends Dimensions {
    private boolean morePages = true;

    PagedCursor(int row, int column) {
        super(row, column);
    }

    public boolean hasMorePages() {
        return morePages;
    }
}
