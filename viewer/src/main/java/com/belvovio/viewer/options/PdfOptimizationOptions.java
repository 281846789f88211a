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
     *
     * @return the value.
     */
    public boolean isLinearize() {
        return this.linearize;
    }

    /**
     * Sets whether the PDF is linearized for fast web view.
     *
     * @param linearize the value.
     */
    public void setLinearize(final boolean linearize) {
        this.linearize = linearize;
    }

    /**
     * Gets whether annotations are removed.
     *
     * @return the value.
     */
    public boolean isRemoveAnnotations() {
        return this.removeAnnotations;
    }

    /**
     * Sets whether annotations are removed.
     *
     * @param removeAnnotations the value.
     */
    public void setRemoveAnnotations(final boolean removeAnnotations) {
        this.removeAnnotations = removeAnnotations;
    }

    /**
     * Gets whether form fields are flattened.
     *
     * @return the value.
     */
    public boolean isRemoveFormFields() {
        return this.removeFormFields;
    }

    /**
     * Sets whether form fields are flattened.
     *
     * @param removeFormFields the value.
     */
    public void setRemoveFormFields(final boolean removeFormFields) {
        this.removeFormFields = removeFormFields;
    }

    /**
     * Gets whether colours are converted to gray.
     *
     * @return the value.
     */
    public boolean isConvertToGrayScale() {
        return this.convertToGrayScale;
    }

    /**
     * Sets whether colours are converted to gray.
     *
     * @param convertToGrayScale the value.
     */
    public void setConvertToGrayScale(final boolean convertToGrayScale) {
        this.convertToGrayScale = convertToGrayScale;
    }

    /**
     * Gets whether fonts are subset to the glyphs used.
     *
     * @return the value.
     */
    public boolean isSubsetFonts() {
        return this.subsetFonts;
    }

    /**
     * Sets whether fonts are subset to the glyphs used.
     *
     * @param subsetFonts the value.
     */
    public void setSubsetFonts(final boolean subsetFonts) {
        this.subsetFonts = subsetFonts;
    }

    /**
     * Gets whether images are compressed.
     *
     * @return the value.
     */
    public boolean isCompressImages() {
        return this.compressImages;
    }

    /**
     * Sets whether images are compressed.
     *
     * @param compressImages the value.
     */
    public void setCompressImages(final boolean compressImages) {
        this.compressImages = compressImages;
    }

    /**
     * Gets the JPEG quality (1-100) of compressed images.
     *
     * @return the value.
     */
    public int getImageQuality() {
        return this.imageQuality;
    }

    /**
     * Sets the JPEG quality (1-100) of compressed images.
     *
     * @param imageQuality the value.
     */
    public void setImageQuality(final int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Gets whether images are resampled to the maximal resolution.
     *
     * @return the value.
     */
    public boolean isResizeImages() {
        return this.resizeImages;
    }

    /**
     * Sets whether images are resampled to the maximal resolution.
     *
     * @param resizeImages the value.
     */
    public void setResizeImages(final boolean resizeImages) {
        this.resizeImages = resizeImages;
    }

    /**
     * Gets the maximal resolution in DPI of resampled images.
     *
     * @return the value.
     */
    public int getMaxResolution() {
        return this.maxResolution;
    }

    /**
     * Sets the maximal resolution in DPI of resampled images.
     *
     * @param maxResolution the value.
     */
    public void setMaxResolution(final int maxResolution) {
        this.maxResolution = maxResolution;
    }

    /**
     * Gets whether unreferenced objects are removed.
     *
     * @return the value.
     */
    public boolean isRemoveUnusedObjects() {
        return this.removeUnusedObjects;
    }

    /**
     * Sets whether unreferenced objects are removed.
     *
     * @param removeUnusedObjects the value.
     */
    public void setRemoveUnusedObjects(final boolean removeUnusedObjects) {
        this.removeUnusedObjects = removeUnusedObjects;
    }

    /**
     * Gets whether unused streams are removed.
     *
     * @return the value.
     */
    public boolean isRemoveUnusedStreams() {
        return this.removeUnusedStreams;
    }

    /**
     * Sets whether unused streams are removed.
     *
     * @param removeUnusedStreams the value.
     */
    public void setRemoveUnusedStreams(final boolean removeUnusedStreams) {
        this.removeUnusedStreams = removeUnusedStreams;
    }

    /**
     * Gets whether equal streams are stored once.
     *
     * @return the value.
     */
    public boolean isLinkDuplicateStreams() {
        return this.linkDuplicateStreams;
    }

    /**
     * Sets whether equal streams are stored once.
     *
     * @param linkDuplicateStreams the value.
     */
    public void setLinkDuplicateStreams(final boolean linkDuplicateStreams) {
        this.linkDuplicateStreams = linkDuplicateStreams;
    }

    /**
     * Gets whether equal page contents are stored once.
     *
     * @return the value.
     */
    public boolean isAllowReusePageContent() {
        return this.allowReusePageContent;
    }

    /**
     * Sets whether equal page contents are stored once.
     *
     * @param allowReusePageContent the value.
     */
    public void setAllowReusePageContent(final boolean allowReusePageContent) {
        this.allowReusePageContent = allowReusePageContent;
    }

    /**
     * Gets whether embedded standard fonts are removed.
     *
     * @return the value.
     */
    public boolean isUnembedFonts() {
        return this.unembedFonts;
    }

    /**
     * Sets whether embedded standard fonts are removed.
     *
     * @param unembedFonts the value.
     */
    public void setUnembedFonts(final boolean unembedFonts) {
        this.unembedFonts = unembedFonts;
    }

    /**
     * Gets whether private information (metadata, page piece dictionaries) is removed.
     *
     * @return the value.
     */
    public boolean isRemovePrivateInfo() {
        return this.removePrivateInfo;
    }

    /**
     * Sets whether private information (metadata, page piece dictionaries) is removed.
     *
     * @param removePrivateInfo the value.
     */
    public void setRemovePrivateInfo(final boolean removePrivateInfo) {
        this.removePrivateInfo = removePrivateInfo;
    }

    /**
     * Gets whether spreadsheets are laid out for compact PDF pages.
     *
     * @return the value.
     */
    public boolean isOptimizeSpreadsheets() {
        return this.optimizeSpreadsheets;
    }

    /**
     * Sets whether spreadsheets are laid out for compact PDF pages.
     *
     * @param optimizeSpreadsheets the value.
     */
    public void setOptimizeSpreadsheets(final boolean optimizeSpreadsheets) {
        this.optimizeSpreadsheets = optimizeSpreadsheets;
    }
}
