package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.style.RectangleF2;

/**
 * Base class for drawing save options.
 */
public abstract class DrawingSaveOptions extends SaveOptions {

    /**
     * The page size stays null until it is set. Callers reading it must handle null.
     */
    private PageSize2 pageSize = null;
    /**
     * The collection is created with a null parent node.
     */
    private ShapeCollection shapes = new ShapeCollection(null);
    private RectangleF2 pageSettings = new RectangleF2();
    /**
     * Guide shapes are exported and pages enlarged unless these are turned off. Comments are not
     * exported by default.
     */
    private boolean exportGuideShapes = true;
    private boolean exportComments = false;
    private boolean enlargePage = true;
    /**
     * 0 means no setting chosen, and the render flag starts cleared to match.
     */
    private int emfRenderSetting = 0;
    private boolean emfRenderFlag = false;

    protected DrawingSaveOptions() {
    }

    /**
     * Gets the size of the pages of a drawing file.
     */
    public PageSize2 getPageSize() {
        return pageSize;
    }

    /**
     * Sets the size of the pages of a drawing file.
     */
    public void setPageSize(PageSize2 pageSize) {
        this.pageSize = pageSize;
    }

    public ShapeCollection getShapes() {
        return shapes;
    }

    public void setShapes(ShapeCollection value) {
        shapes = value;
    }

    RectangleF2 getPageSettings() {
        return pageSettings;
    }

    /**
     * Gets a value indicating whether likely guide shapes should be exported.
     */
    public boolean getExportGuideShapes() {
        return exportGuideShapes;
    }

    /**
     * Sets a value indicating whether likely guide shapes should be exported.
     */
    public void setExportGuideShapes(boolean exportGuideShapes) {
        this.exportGuideShapes = exportGuideShapes;
    }

    /**
     * Gets a value indicating if comments must be exported.
     * <p>
     * Default is false.
     * </p>
     */
    public boolean isExportComments() {
        return exportComments;
    }

    /**
     * Sets a value indicating if comments must be exported.
     * <p>
     * Default is false.
     * </p>
     */
    public void setExportComments(boolean exportComments) {
        this.exportComments = exportComments;
    }

    /**
     * Gets a value indicating whether a larger page size should be applied automatically, if page content appears too large.
     */
    public boolean getEnlargePage() {
        return enlargePage;
    }

    /**
     * Sets a value indicating whether a larger page size should be applied automatically, if page content appears too large.
     */
    public void setEnlargePage(boolean enlargePage) {
        this.enlargePage = enlargePage;
    }

    /**
     * Gets the EMF render setting.
     */
    public int getEmfRenderSetting() {
        return emfRenderSetting;
    }

    /**
     * Sets the EMF render setting; a value of 1 also sets the EMF render flag.
     */
    public void setEmfRenderSetting(int emfRenderSetting) {
        this.emfRenderSetting = emfRenderSetting;
        // The flag follows the setting on every call. Only 1 sets it, so 1 then 2 leaves it
        // cleared.
        if (emfRenderSetting == 1) {
            setEmfRenderFlag(true);
        } else {
            setEmfRenderFlag(false);
        }
    }

    void setEmfRenderFlag(boolean emfRenderFlag) {
        this.emfRenderFlag = emfRenderFlag;
    }
}
