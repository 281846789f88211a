// Stand-in for an absent class of the bundled engine: a target page size in pixels.
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing3.Size2;

/**
 * Page size in pixels.
 */
public class PageSize extends Size2 {
    /** A size of the given width and height. */
    public PageSize(final int width, final int height) {
        super(width, height);
    }
}
