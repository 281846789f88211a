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
     * Creates a copy of other options. Null gives the defaults.
     */
    public WebDocumentOptions(WebDocumentOptions other) {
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
     */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /**
     * Sets the page size; UNSPECIFIED keeps the one of the document.
     */
    public void setPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets the left margin in points.
     */
    public float getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * Sets the left margin in points.
     */
    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin in points.
     */
    public float getRightMargin() {
        return this.rightMargin;
    }

    /**
     * Sets the right margin in points.
     */
    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the top margin in points.
     */
    public float getTopMargin() {
        return this.topMargin;
    }

    /**
     * Sets the top margin in points.
     */
    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin in points.
     */
    public float getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * Sets the bottom margin in points.
     */
    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Tells whether other options differ from these. Null differs.
     */
    public boolean differsFrom(WebDocumentOptions other) {
        return other == null
                || this.pageSize != other.pageSize
                || Float.compare(this.leftMargin, other.leftMargin) != 0
                || Float.compare(this.rightMargin, other.rightMargin) != 0
                || Float.compare(this.topMargin, other.topMargin) != 0
                || Float.compare(this.bottomMargin, other.bottomMargin) != 0;
    }
}
