package com.belvovio.viewer.options;

/**
 * The size of a watermark text relative to the page, in percent.
 */
public final class Size {
    /**
     * The text spans the page.
     */
    public static final Size FULL_SIZE = new Size(100);

    /**
     * The text spans half the page.
     */
    public static final Size HALF_SIZE = new Size(50);

    private final int relativeSize;

    private Size(int relativeSize) {
        this.relativeSize = relativeSize;
    }

    /**
     * Gets the size in percent of the page, 1 to 100.
     */
    public int getRelativeSize() {
        return this.relativeSize;
    }
}
