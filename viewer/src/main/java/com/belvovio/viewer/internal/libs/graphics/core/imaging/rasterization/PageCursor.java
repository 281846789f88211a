package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

/**
 * Represents a domain structure that keeps the current page index.
 */
public class PageCursor {
    /**
     * The current page index.
     */
    public int index = 0;
}
