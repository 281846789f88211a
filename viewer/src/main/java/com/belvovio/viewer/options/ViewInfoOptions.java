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
     */
    public static ViewInfoOptions forHtmlView() {
        return new ViewInfoOptions();
    }

    /**
     * Creates options for view information as PNG output would show it.
     */
    public static ViewInfoOptions forPngView(boolean extractText) {
        ViewInfoOptions options = new ViewInfoOptions();
        options.setExtractText(extractText);
        return options;
    }

    /**
     * Creates options for view information as PDF output would show it.
     */
    public static ViewInfoOptions forPdfView() {
        return new ViewInfoOptions();
    }

    /**
     * Gets whether the text of the pages is read.
     */
    public boolean isExtractText() {
        return this.extractText;
    }

    /**
     * Sets whether the text of the pages is read.
     */
    public void setExtractText(boolean extractText) {
        this.extractText = extractText;
    }

    /**
     * Gets the width of the pages in pixels when images are measured; 0 keeps the width of the page.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the pages in pixels when images are measured; 0 keeps the width of the page.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the height of the pages in pixels when images are measured; 0 keeps the height of the page.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the pages in pixels when images are measured; 0 keeps the height of the page.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the maximal width of the pages in pixels; 0 for no limit.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Sets the maximal width of the pages in pixels; 0 for no limit.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets the maximal height of the pages in pixels; 0 for no limit.
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * Sets the maximal height of the pages in pixels; 0 for no limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Gets whether archives report only their first page.
     */
    public boolean isFirstPageOnly() {
        return this.firstPageOnly;
    }

    /**
     * Sets whether archives report only their first page.
     */
    public void setFirstPageOnly(boolean firstPageOnly) {
        this.firstPageOnly = firstPageOnly;
    }

    /**
     * Gets whether the document is rendered on one page.
     */
    public boolean isRenderSinglePage() {
        return this.isRenderToSinglePage();
    }

    /**
     * Sets whether the document is rendered on one page.
     */
    public void setRenderSinglePage(boolean renderSinglePage) {
        this.setRenderToSinglePage(renderSinglePage);
    }
}
