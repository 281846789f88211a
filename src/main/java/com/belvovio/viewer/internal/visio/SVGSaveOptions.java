package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.IntFormatter;

/**
 * Class to represent the configuration settings exporting Microsoft Visio Drawings to SVG format
 */
public class SVGSaveOptions extends DrawingSaveOptions {

    /**
     * Defaults: export from page 0, hidden pages included, quality 100, scaling in the matrix,
     * custom line patterns saved, no viewport fitting, no rect tags, images not saved separately,
     * empty custom image path.
     */
    private int pageIndex = 0;
    private boolean svgFitToViewPort = false;
    private boolean exportElementAsRectTag = false;
    private boolean exportScaleInMatrix = true;
    private boolean savingCustomLinePattern = true;
    private boolean savingImageSeparately = false;
    private String customImagePath = "";
    private boolean exportHiddenPage = true;
    private int quality = 100;

    /**
     * Initializes class instance
     */
    public SVGSaveOptions() throws Exception {
        // Without this, the inherited save format would stay 0, which is VDX.
        this.setSaveFormat(SaveFileFormat.SVG);
    }

    /**
     * Represents the first page that will be exported. This property is zero-based.
     *
     * @return A zero-based integer
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Represents the first page that will be exported. This property is zero-based.
     *
     * @param value A zero-based integer
     */
    public void setPageIndex(int value) throws Exception {
        // Zero and positive values are accepted. A negative value goes to ErrorThrower.fail with
        // the "imagepageindexerr" message, and pageIndex keeps its previous value.
        if (value >= 0) {
            this.pageIndex = value;
        } else {
            ErrorThrower.fail(ResourceMessages.getString("imagepageindexerr", IntFormatter.format(value)));
        }
    }

    /**
     * Gets a value indicating whether SVG should export hidden pages.
     *
     * @return A value indicating whether SVG should export hidden pages.
     */
    public boolean getExportHiddenPage() {
        return this.exportHiddenPage;
    }

    /**
     * Sets a value indicating whether SVG should export hidden pages.
     *
     * @param value A value indicating whether SVG should export hidden pages.
     */
    public void setExportHiddenPage(boolean value) {
        this.exportHiddenPage = value;
    }

    /**
     * Gets or sets the rendering quality.
     *
     * @return Gets or sets the rendering quality. The value must be between 0 and 100
     */
    public int getQuality() {
        return this.quality;
    }

    /**
     * Gets or sets the rendering quality.
     *
     * @param value Gets or sets the rendering quality. The value must be between 0 and 100
     */
    public void setQuality(int value) {
        // Both bounds are inclusive: 0 and 100 are accepted. -1 or 101 throws
        // IllegalArgumentException and leaves quality unchanged.
        if (value >= 0 && value <= 100) {
            this.quality = value;
        } else {
            throw new IllegalArgumentException("Parameter name: Quality must be between 0 and 100");
        }
    }

    /**
     * Gets or sets a value indicating whether SVG content will be fitted to the ViewPort.
     *
     * @return True if SVG content is fitted to the ViewPort.
     */
    public boolean getSVGFitToViewPort() {
        return this.svgFitToViewPort;
    }

    /**
     * Gets or sets a value indicating whether SVG content will be fitted to the ViewPort.
     *
     * @param value True if SVG content is fitted to the ViewPort.
     */
    public void setSVGFitToViewPort(boolean value) {
        this.svgFitToViewPort = value;
    }

    /**
     * Export rectangle elements as &lt;rect ...&gt; tags. Otherwise export line and arcs.
     *
     * @return False if 4 line and 4 arc knots are used otherwise using rectangle tag
     */
    public boolean getExportElementAsRectTag() {
        return this.exportElementAsRectTag;
    }

    /**
     * Export rectangle elements as &lt;rect ...&gt; tags. Otherwise export line and arcs.
     *
     * @param value False if 4 line and 4 arc knots are used otherwise using rectangle tag
     */
    public void setExportElementAsRectTag(boolean value) {
        this.exportElementAsRectTag = value;
    }

    /**
     * True if scaling is exported in transform="matrix" , false if scaling is exported in &lt;g transform="scale()"&gt; tag.
     *
     * @return True if scaling is exported in transform="matrix" , false if scaling is exported in &lt;g transform="scale()"&gt; tag.
     */
    public boolean isExportScaleInMatrix() {
        return exportScaleInMatrix;
    }

    /**
     * True if scaling is exported in transform="matrix" , false if scaling is exported in &lt;g transform="scale()"&gt; tag.
     *
     * @param exportScaleInMatrix True if scaling is exported in transform="matrix" , false if scaling is exported in &lt;g transform="scale()"&gt; tag.
     */
    public void setExportScaleInMatrix(boolean exportScaleInMatrix) {
        this.exportScaleInMatrix = exportScaleInMatrix;
    }

    /**
     * Linked image reference will always be saved custom path.
     *
     * @return Returns true if image will save custom path otherwise false.
     */
    public boolean isSavingImageSeparately() {
        return savingImageSeparately;
    }

    /**
     * Linked image reference will always be saved custom path.
     *
     * @param savingImageSeparately Sets true if image will save custom path otherwise false.
     */
    public void setSavingImageSeparately(boolean savingImageSeparately) {
        this.savingImageSeparately = savingImageSeparately;
    }

    /**
     * Visio custom style pattern will be saved to internal SVG stylesheet.
     *
     * @return Returns true if custom style will saved to stylesheet otherwise false.
     */
    public boolean isSavingCustomLinePattern() {
        return savingCustomLinePattern;
    }

    /**
     * Visio custom style pattern will be saved to internal SVG stylesheet.
     *
     * @param savingCustomLinePattern Set true if custom style will saved to stylesheet otherwise false.
     */
    public void setSavingCustomLinePattern(boolean savingCustomLinePattern) {
        this.savingCustomLinePattern = savingCustomLinePattern;
    }

    /**
     * Gets the customImagePath. You can set images path on your own.
     *
     * @return Returns customImagePath.
     */
    public String getCustomImagePath() {
        return customImagePath;
    }

    /**
     * Sets the customImagePath.
     *
     * @param customImagePath Sets customImagePath absolute path such like (example: "http://example.com/images/") .
     */
    public void setCustomImagePath(String customImagePath) {
        // Stored exactly as given, with no null check and no separator added.
        this.customImagePath = customImagePath;
    }
}
