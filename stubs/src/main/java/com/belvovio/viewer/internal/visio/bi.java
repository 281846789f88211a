// Stand-in for an absent class of the bundled engine: a target page size in pixels.
package com.belvovio.viewer.internal.visio;

/**
 * Page size in pixels.
 */
public class bi {
    private final int width;
    private final int height;

    /** A size of the given width and height. */
    public bi(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /** The width. */
    public int getWidth() {
        return this.width;
    }

    /** The height. */
    public int getHeight() {
        return this.height;
    }
}
