package com.belvovio.viewer.internal.visio;

/**
 * Stores immutable information about a page size.
 */
public class PageSize2 {
    
    private float width;
    private float height;
    private int state;

    /**
     * Initializes a new instance of the {@link PageSize2} class.
     * 
     * @param width width of the page.
     * @param height height of the page.
     */
    public PageSize2(final float width, final float height)
            throws Exception {
        // Width and height go through the same rule; either one failing stops construction.
        if (isInvalidSize(width) || isInvalidSize(height)) {
            ErrorThrower.fail(FontClass.getString("pagesizeerr"));
        }
        this.width = width;
        this.height = height;
        this.state = 0;
    }

    /**
     * Gets width of the page.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets height of the page.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Rejects zero, negatives, NaN, both infinities and the float extremes. Float.MAX_VALUE and
     * the smallest positive float 1.4E-45F fail, while 2.8E-45F passes.
     */
    private boolean isInvalidSize(final float size) {
        return size <= 0.0F || Float.compare(size, -3.4028235E+38F) == 0 || Float.compare(size, 1.4E-45F) == 0
                || Float.compare(size, 3.4028235E+38F) == 0
                || Float.isInfinite(size)
                || Float.isNaN(size);
    }
}
