package com.belvovio.viewer.options;

/**
 * Options for rendering PDF documents.
 */
public class PdfOptions {
    private boolean fixedLayout;
    private boolean renderTextAsImage;
    private boolean disableCharsGrouping;
    private boolean enableLayeredRendering;
    private boolean enableFontHinting;
    private boolean renderOriginalPageSize;
    private ImageQuality imageQuality = ImageQuality.LOW;

    /**
     * Creates the options with their defaults.
     */
    public PdfOptions() {
    }

    /**
     * Gets whether HTML output keeps the fixed layout of the PDF pages.
     *
     * @return the value.
     */
    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    /**
     * Sets whether HTML output keeps the fixed layout of the PDF pages.
     *
     * @param fixedLayout the value.
     */
    public void setFixedLayout(final boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    /**
     * Gets whether text is rendered as an image in HTML output.
     *
     * @return the value.
     */
    public boolean isRenderTextAsImage() {
        return this.renderTextAsImage;
    }

    /**
     * Sets whether text is rendered as an image in HTML output.
     *
     * @param renderTextAsImage the value.
     */
    public void setRenderTextAsImage(final boolean renderTextAsImage) {
        this.renderTextAsImage = renderTextAsImage;
    }

    /**
     * Gets whether grouping of characters into words is disabled.
     *
     * @return the value.
     */
    public boolean isDisableCharsGrouping() {
        return this.disableCharsGrouping;
    }

    /**
     * Sets whether grouping of characters into words is disabled.
     *
     * @param disableCharsGrouping the value.
     */
    public void setDisableCharsGrouping(final boolean disableCharsGrouping) {
        this.disableCharsGrouping = disableCharsGrouping;
    }

    /**
     * Gets whether HTML output keeps the order of the PDF layers.
     *
     * @return the value.
     */
    public boolean isEnableLayeredRendering() {
        return this.enableLayeredRendering;
    }

    /**
     * Sets whether HTML output keeps the order of the PDF layers.
     *
     * @param enableLayeredRendering the value.
     */
    public void setEnableLayeredRendering(final boolean enableLayeredRendering) {
        this.enableLayeredRendering = enableLayeredRendering;
    }

    /**
     * Gets whether font hinting is used for raster output.
     *
     * @return the value.
     */
    public boolean isEnableFontHinting() {
        return this.enableFontHinting;
    }

    /**
     * Sets whether font hinting is used for raster output.
     *
     * @param enableFontHinting the value.
     */
    public void setEnableFontHinting(final boolean enableFontHinting) {
        this.enableFontHinting = enableFontHinting;
    }

    /**
     * Gets whether raster output keeps the page size of the PDF.
     *
     * @return the value.
     */
    public boolean isRenderOriginalPageSize() {
        return this.renderOriginalPageSize;
    }

    /**
     * Sets whether raster output keeps the page size of the PDF.
     *
     * @param renderOriginalPageSize the value.
     */
    public void setRenderOriginalPageSize(final boolean renderOriginalPageSize) {
        this.renderOriginalPageSize = renderOriginalPageSize;
    }

    /**
     * Gets the quality of images in HTML output.
     *
     * @return the value.
     */
    public ImageQuality getImageQuality() {
        return this.imageQuality;
    }

    /**
     * Sets the quality of images in HTML output.
     *
     * @param imageQuality the value.
     */
    public void setImageQuality(final ImageQuality imageQuality) {
        this.imageQuality = imageQuality;
    }
}
