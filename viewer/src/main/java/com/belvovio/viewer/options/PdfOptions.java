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
     */
    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    /**
     * Sets whether HTML output keeps the fixed layout of the PDF pages.
     */
    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    /**
     * Gets whether text is rendered as an image in HTML output.
     */
    public boolean isRenderTextAsImage() {
        return this.renderTextAsImage;
    }

    /**
     * Sets whether text is rendered as an image in HTML output.
     */
    public void setRenderTextAsImage(boolean renderTextAsImage) {
        this.renderTextAsImage = renderTextAsImage;
    }

    /**
     * Gets whether grouping of characters into words is disabled.
     */
    public boolean isDisableCharsGrouping() {
        return this.disableCharsGrouping;
    }

    /**
     * Sets whether grouping of characters into words is disabled.
     */
    public void setDisableCharsGrouping(boolean disableCharsGrouping) {
        this.disableCharsGrouping = disableCharsGrouping;
    }

    /**
     * Gets whether HTML output keeps the order of the PDF layers.
     */
    public boolean isEnableLayeredRendering() {
        return this.enableLayeredRendering;
    }

    /**
     * Sets whether HTML output keeps the order of the PDF layers.
     */
    public void setEnableLayeredRendering(boolean enableLayeredRendering) {
        this.enableLayeredRendering = enableLayeredRendering;
    }

    /**
     * Gets whether font hinting is used for raster output.
     */
    public boolean isEnableFontHinting() {
        return this.enableFontHinting;
    }

    /**
     * Sets whether font hinting is used for raster output.
     */
    public void setEnableFontHinting(boolean enableFontHinting) {
        this.enableFontHinting = enableFontHinting;
    }

    /**
     * Gets whether raster output keeps the page size of the PDF.
     */
    public boolean isRenderOriginalPageSize() {
        return this.renderOriginalPageSize;
    }

    /**
     * Sets whether raster output keeps the page size of the PDF.
     */
    public void setRenderOriginalPageSize(boolean renderOriginalPageSize) {
        this.renderOriginalPageSize = renderOriginalPageSize;
    }

    /**
     * Gets the quality of images in HTML output.
     */
    public ImageQuality getImageQuality() {
        return this.imageQuality;
    }

    /**
     * Sets the quality of images in HTML output.
     */
    public void setImageQuality(ImageQuality imageQuality) {
        this.imageQuality = imageQuality;
    }
}
