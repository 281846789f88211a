package com.belvovio.viewer.internal.halftone;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Pattern drawn over rasters by the halftone renderer.
 */
public abstract class HalftonePattern {

    /**
     * Horizontal dimension of pattern, in pixels.
     */
    public abstract int getWidth();

    public abstract void setWidth(int value);

    /**
     * Vertical dimension of pattern, in pixels.
     */
    public abstract int getHeight();

    public abstract void setHeight(int value);

    /**
     * Pattern rectangle representation.
     *
     * @return Rectangle structure, determined by width and height
     */
    public Rectangle2 getRectangle() {
        // Always anchored at the origin; only the size comes from the pattern.
        return new Rectangle2(0, 0, getWidth(), getHeight());
    }

    /**
     * Alpha intensity
     */
    public abstract byte getAlpha();

    /**
     * Read by HalftoneRenderer as 1-bit pixels, width bits per row, rows packed with no padding.
     */
    public abstract byte[] getData();

    public abstract void setData(byte[] value);

    /**
     * Is pattern transparent
     */
    public abstract boolean isTransparent();
}
