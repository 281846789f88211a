package com.belvovio.viewer.internal.pdf;

/**
 * Basic class for storing page scale
 */
public final class PageScale extends ContentElement {
    /**
     * Page index.
     */
    private int index;

    /**
     * Page scale.
     */
    private double scaleFactor;

    /**
     * Initializes class
     *
     * @param index Page index.
     */
    public PageScale(int index) {
        // Nothing in this class changes the factor after this, so getScaleFactor always returns
        // 1.0.
        this.index = index;
        this.scaleFactor = 1.0;
    }

    /**
     * Gets the page index.
     *
     * @return Page index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the page scale.
     *
     * @return Page scale.
     */
    public double getScaleFactor() {
        return scaleFactor;
    }
}
