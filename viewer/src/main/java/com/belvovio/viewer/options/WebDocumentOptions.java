package com.belvovio.viewer.options;

/**
 * Options for rendering web documents (HTML, MHT, CHM).
 */
public class WebDocumentOptions {
    private PageSize pageSize = PageSize.LETTER;
    private float leftMargin = 5f;
    private float rightMargin = 5f;
    private float topMargin = 72f;
    private float bottomMargin = 72f;

    /**
     * Creates the options with their defaults.
     */
    public WebDocumentOptions() {
    }

    /**
     * Creates a copy of other options.
     *
     * @param other the options to copy; null gives the defaults.
     */
    public WebDocumentOptions(final WebDocumentOptions other) {
        if (other != null) {
            this.pageSize = other.pageSize;
            this.leftMargin = other.leftMargin;
            this.rightMargin = other.rightMargin;
            this.topMargin = other.topMargin;
            this.bottomMargin = other.bottomMargin;
        }
    }

    /**
     * Gets the page size; UNSPECIFIED keeps the one of the document.
     *
     * @return the value.
     */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /**
     * Sets the page size; UNSPECIFIED keeps the one of the document.
     *
     * @param pageSize the value.
     */
    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets the left margin in points.
     *
     * @return the value.
     */
    public float getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * Sets the left margin in points.
     *
     * @param leftMargin the value.
     */
    public void setLeftMargin(final float leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin in points.
     *
     * @return the value.
     */
    public float getRightMargin() {
        return this.rightMargin;
    }

    /**
     * Sets the right margin in points.
     *
     * @param rightMargin the value.
     */
    public void setRightMargin(final float rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the top margin in points.
     *
     * @return the value.
     */
    public float getTopMargin() {
        return this.topMargin;
    }

    /**
     * Sets the top margin in points.
     *
     * @param topMargin the value.
     */
    public void setTopMargin(final float topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin in points.
     *
     * @return the value.
     */
    public float getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * Sets the bottom margin in points.
     *
     * @param bottomMargin the value.
     */
    public void setBottomMargin(final float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Tells whether other options differ from these.
     *
     * @param other the other options; null differs.
     * @return true when a setting differs.
     */
    public boolean differsFrom(final WebDocumentOptions other) {
        return other == null
                || this.pageSize != other.pageSize
                || Float.compare(this.leftMargin, other.leftMargin) != 0
                || Float.compare(this.rightMargin, other.rightMargin) != 0
                || Float.compare(this.topMargin, other.topMargin) != 0
                || Float.compare(this.bottomMargin, other.bottomMargin) != 0;
    }
}
