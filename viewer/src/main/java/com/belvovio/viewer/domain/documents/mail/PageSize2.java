package com.belvovio.viewer.domain.documents.mail;

/**
 * Page size.
 */
public class PageSize2 {

    private double height;
    private double width;

    /**
     * Initialize page size.
     *
     * @param height Page height
     * @param width  Page width
     */
    public PageSize2(double height, double width) {
        this.setHeight(height);
        this.setWidth(width);
    }

    /**
     * Get page height.
     *
     * @return Page height
     */
    public final double getHeight() {
        return this.height;
    }

    /**
     * Set page height.
     *
     * @param value Page height
     */
    public void setHeight(double value) {
        this.height = value;
    }

    /**
     * Get page width.
     *
     * @return Page width
     */
    public final double getWidth() {
        return this.width;
    }

    /**
     * Set page width.
     *
     * @param value Page width
     */
    public void setWidth(double value) {
        this.width = value;
    }
}
