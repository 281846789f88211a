package com.belvovio.viewer.options;

/**
 * Options for rendering word processing documents.
 */
public class WordProcessingOptions {
    private boolean renderTrackedChanges;
    private PageSize pageSize = PageSize.UNSPECIFIED;
    private Float leftMargin;
    private Float rightMargin;
    private Float topMargin;
    private Float bottomMargin;

    /**
     * Creates the options with their defaults.
     */
    public WordProcessingOptions() {
    }

    /**
     * Gets whether tracked changes are rendered.
     */
    public boolean isRenderTrackedChanges() {
        return this.renderTrackedChanges;
    }

    /**
     * Sets whether tracked changes are rendered.
     */
    public void setRenderTrackedChanges(boolean renderTrackedChanges) {
        this.renderTrackedChanges = renderTrackedChanges;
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
     * Gets the left margin in points; null keeps the one of the document.
     */
    public Float getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * Sets the left margin in points; null keeps the one of the document.
     */
    public void setLeftMargin(Float leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin in points; null keeps the one of the document.
     */
    public Float getRightMargin() {
        return this.rightMargin;
    }

    /**
     * Sets the right margin in points; null keeps the one of the document.
     */
    public void setRightMargin(Float rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the top margin in points; null keeps the one of the document.
     */
    public Float getTopMargin() {
        return this.topMargin;
    }

    /**
     * Sets the top margin in points; null keeps the one of the document.
     */
    public void setTopMargin(Float topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin in points; null keeps the one of the document.
     */
    public Float getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * Sets the bottom margin in points; null keeps the one of the document.
     */
    public void setBottomMargin(Float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Creates a copy of these options.
     */
    public WordProcessingOptions copy() {
        WordProcessingOptions copy = new WordProcessingOptions();
        copy.renderTrackedChanges = this.renderTrackedChanges;
        copy.pageSize = this.pageSize;
        copy.leftMargin = this.leftMargin;
        copy.rightMargin = this.rightMargin;
        copy.topMargin = this.topMargin;
        copy.bottomMargin = this.bottomMargin;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WordProcessingOptions)) {
            return false;
        }
        WordProcessingOptions that = (WordProcessingOptions) other;
        return this.renderTrackedChanges == that.renderTrackedChanges
                && this.pageSize == that.pageSize
                && java.util.Objects.equals(this.leftMargin, that.leftMargin)
                && java.util.Objects.equals(this.rightMargin, that.rightMargin)
                && java.util.Objects.equals(this.topMargin, that.topMargin)
                && java.util.Objects.equals(this.bottomMargin, that.bottomMargin);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.renderTrackedChanges, this.pageSize, this.leftMargin, this.rightMargin,
                this.topMargin, this.bottomMargin);
    }
}
