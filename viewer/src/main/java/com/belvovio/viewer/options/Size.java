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

    private Size(final int relativeSize) {
        this.relativeSize = relativeSize;
    }

    /**
     * Creates a size relative to the page.
     *
     * @param relativeSize the size in percent, 1 to 100.
     * @return the size.
     */
    public static Size fromRelativeSize(final int relativeSize) {
        if (relativeSize < 1 || relativeSize > 100) {
            throw new IllegalArgumentException("relativeSize must be between 1 and 100.");
        }
        return new Size(relativeSize);
    }

    /**
     * Gets the size in percent of the page.
     *
     * @return the size, 1 to 100.
     */
    public int getRelativeSize() {
        return this.relativeSize;
    }
}
