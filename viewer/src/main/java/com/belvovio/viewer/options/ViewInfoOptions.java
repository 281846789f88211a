package com.belvovio.viewer.options;

/**
 * The options of reading view information (pages, sizes, text) without rendering.
 */
public class ViewInfoOptions extends BaseViewOptions {
    private boolean extractText;
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    private boolean firstPageOnly;

    private ViewInfoOptions() {
    }

    /**
     * Creates options for view information as HTML output would show it.
     *
     * @return the options.
     */
    public static ViewInfoOptions forHtmlView() {
        return new ViewInfoOptions();
    }

    /**
     * Creates options for view information as PNG output would show it.
     *
     * @param extractText whether the text of the pages is read.
     * @return the options.
     */
    public static ViewInfoOptions forPngView(final boolean extractText) {
        final ViewInfoOptions options = new ViewInfoOptions();
        options.setExtractText(extractText);
        return options;
    }

    /**
     * Creates options for view information as PDF output would show it.
     *
     * @return the options.
     */
    public static ViewInfoOptions forPdfView() {
        return new ViewInfoOptions();
    }

    /**
     * Gets whether the text of the pages is read.
     *
     * @return the value.
     */
    public boolean isExtractText() {
        return this.extractText;
    }

    /**
     * Sets whether the text of the pages is read.
     *
     * @param extractText the value.
     */
    public void setExtractText(final boolean extractText) {
        this.extractText = extractText;
    }

    /**
     * Gets the width of the pages in pixels when images are measured; 0 keeps the width of the page.
     *
     * @return the value.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the pages in pixels when images are measured; 0 keeps the width of the page.
     *
     * @param width the value.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Gets the height of the pages in pixels when images are measured; 0 keeps the height of the page.
     *
     * @return the value.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the pages in pixels when images are measured; 0 keeps the height of the page.
     *
     * @param height the value.
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Gets the maximal width of the pages in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Sets the maximal width of the pages in pixels; 0 for no limit.
     *
     * @param maxWidth the value.
     */
    public void setMaxWidth(final int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets the maximal height of the pages in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * Sets the maximal height of the pages in pixels; 0 for no limit.
     *
     * @param maxHeight the value.
     */
    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Gets whether archives report only their first page.
     *
     * @return the value.
     */
    public boolean isFirstPageOnly() {
        return this.firstPageOnly;
    }

    /**
     * Sets whether archives report only their first page.
     *
     * @param firstPageOnly the value.
     */
    public void setFirstPageOnly(final boolean firstPageOnly) {
        this.firstPageOnly = firstPageOnly;
    }

    /**
     * Gets whether the document is rendered on one page.
     *
     * @return the value.
     */
    public boolean isRenderSinglePage() {
        return this.isRenderToSinglePage();
    }

    /**
     * Sets whether the document is rendered on one page.
     *
     * @param renderSinglePage the value.
     */
    public void setRenderSinglePage(final boolean renderSinglePage) {
        this.setRenderToSinglePage(renderSinglePage);
    }
}
