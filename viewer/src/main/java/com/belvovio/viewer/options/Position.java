package com.belvovio.viewer.options;

/**
 * Where a watermark is drawn on a page.
 */
public enum Position {
    /**
     * Top left corner.
     */
    TOP_LEFT,
    /**
     * Top, centred.
     */
    TOP_CENTER,
    /**
     * Top right corner.
     */
    TOP_RIGHT,
    /**
     * Bottom left corner.
     */
    BOTTOM_LEFT,
    /**
     * Bottom, centred.
     */
    BOTTOM_CENTER,
    /**
     * Bottom right corner.
     */
    BOTTOM_RIGHT,
    /**
     * Across the page from bottom left to top right.
     */
    DIAGONAL;
}
