// Stand-in for an absent class of the bundled engine: the pages (zero-based) a multi-page save writes.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class MultiPageOptions {

    private final int[] pages;

    public MultiPageOptions(final int[] pages) {
        this.pages = pages == null ? null : pages.clone();
    }

    public int[] getPages() {
        return this.pages == null ? null : this.pages.clone();
    }
}
