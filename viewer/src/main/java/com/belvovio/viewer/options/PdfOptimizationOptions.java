package com.belvovio.viewer.options;

/**
 * Options that make PDF output smaller or faster to open.
 */
public class PdfOptimizationOptions {
    private boolean linearize;
    private boolean removeAnnotations;
    private boolean removeFormFields;
    private boolean convertToGrayScale;
    private boolean subsetFonts = true;
    private boolean compressImages = true;
    private int imageQuality = 100;
    private boolean resizeImages;
    private int maxResolution = 300;
    private boolean removeUnusedObjects = true;
    private boolean removeUnusedStreams = true;
    private boolean linkDuplicateStreams = true;
    private boolean allowReusePageContent;
    private boolean unembedFonts;
    private boolean removePrivateInfo;
    private boolean optimizeSpreadsheets;

    /**
     * Creates the options with their defaults.
     */
    public PdfOptimizationOptions() {
    }

    /**
     * Gets whether the PDF is linearized for fast web view.
     */
    public boolean isLinearize() {
        return this.linearize;
    }

    /**
     * Sets whether the PDF is linearized for fast web view.
     */
    public void setLinearize(boolean linearize) {
        this.linearize = linearize;
    }

    /**
     * Gets whether annotations are removed.
     */
    public boolean isRemoveAnnotations() {
        return this.removeAnnotations;
    }

    /**
     * Sets whether annotations are removed.
     */
    public void setRemoveAnnotations(boolean removeAnnotations) {
        this.removeAnnotations = removeAnnotations;
    }

    /**
     * Gets whether form fields are flattened.
     */
    public boolean isRemoveFormFields() {
        return this.removeFormFields;
    }

    /**
     * Sets whether form fields are flattened.
     */
    public void setRemoveFormFields(boolean removeFormFields) {
        this.removeFormFields = removeFormFields;
    }

    /**
     * Gets whether colours are converted to gray.
     */
    public boolean isConvertToGrayScale() {
        return this.convertToGrayScale;
    }

    /**
     * Sets whether colours are converted to gray.
     */
    public void setConvertToGrayScale(boolean convertToGrayScale) {
        this.convertToGrayScale = convertToGrayScale;
    }

    /**
     * Gets whether fonts are subset to the glyphs used.
     */
    public boolean isSubsetFonts() {
        return this.subsetFonts;
    }

    /**
     * Sets whether fonts are subset to the glyphs used.
     */
    public void setSubsetFonts(boolean subsetFonts) {
        this.subsetFonts = subsetFonts;
    }

    /**
     * Gets whether images are compressed.
     */
    public boolean isCompressImages() {
        return this.compressImages;
    }

    /**
     * Sets whether images are compressed.
     */
    public void setCompressImages(boolean compressImages) {
        this.compressImages = compressImages;
    }

    /**
     * Gets the JPEG quality (1-100) of compressed images.
     */
    public int getImageQuality() {
        return this.imageQuality;
    }

    /**
     * Sets the JPEG quality (1-100) of compressed images.
     */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Gets whether images are resampled to the maximal resolution.
     */
    public boolean isResizeImages() {
        return this.resizeImages;
    }

    /**
     * Sets whether images are resampled to the maximal resolution.
     */
    public void setResizeImages(boolean resizeImages) {
        this.resizeImages = resizeImages;
    }

    /**
     * Gets the maximal resolution in DPI of resampled images.
     */
    public int getMaxResolution() {
        return this.maxResolution;
    }

    /**
     * Sets the maximal resolution in DPI of resampled images.
     */
    public void setMaxResolution(int maxResolution) {
        this.maxResolution = maxResolution;
    }

    /**
     * Gets whether unreferenced objects are removed.
     */
    public boolean isRemoveUnusedObjects() {
        return this.removeUnusedObjects;
    }

    /**
     * Sets whether unreferenced objects are removed.
     */
    public void setRemoveUnusedObjects(boolean removeUnusedObjects) {
        this.removeUnusedObjects = removeUnusedObjects;
    }

    /**
     * Gets whether unused streams are removed.
     */
    public boolean isRemoveUnusedStreams() {
        return this.removeUnusedStreams;
    }

    /**
     * Sets whether unused streams are removed.
     */
    public void setRemoveUnusedStreams(boolean removeUnusedStreams) {
        this.removeUnusedStreams = removeUnusedStreams;
    }

    /**
     * Gets whether equal streams are stored once.
     */
    public boolean isLinkDuplicateStreams() {
        return this.linkDuplicateStreams;
    }

    /**
     * Sets whether equal streams are stored once.
     */
    public void setLinkDuplicateStreams(boolean linkDuplicateStreams) {
        this.linkDuplicateStreams = linkDuplicateStreams;
    }

    /**
     * Gets whether equal page contents are stored once.
     */
    public boolean isAllowReusePageContent() {
        return this.allowReusePageContent;
    }

    /**
     * Sets whether equal page contents are stored once.
     */
    public void setAllowReusePageContent(boolean allowReusePageContent) {
        this.allowReusePageContent = allowReusePageContent;
    }

    /**
     * Gets whether embedded standard fonts are removed.
     */
    public boolean isUnembedFonts() {
        return this.unembedFonts;
    }

    /**
     * Sets whether embedded standard fonts are removed.
     */
    public void setUnembedFonts(boolean unembedFonts) {
        this.unembedFonts = unembedFonts;
    }

    /**
     * Gets whether private information (metadata, page piece dictionaries) is removed.
     */
    public boolean isRemovePrivateInfo() {
        return this.removePrivateInfo;
    }

    /**
     * Sets whether private information (metadata, page piece dictionaries) is removed.
     */
    public void setRemovePrivateInfo(boolean removePrivateInfo) {
        this.removePrivateInfo = removePrivateInfo;
    }

    /**
     * Gets whether spreadsheets are laid out for compact PDF pages.
     */
    public boolean isOptimizeSpreadsheets() {
        return this.optimizeSpreadsheets;
    }

    /**
     * Sets whether spreadsheets are laid out for compact PDF pages.
     */
    public void setOptimizeSpreadsheets(boolean optimizeSpreadsheets) {
        this.optimizeSpreadsheets = optimizeSpreadsheets;
    }
}
