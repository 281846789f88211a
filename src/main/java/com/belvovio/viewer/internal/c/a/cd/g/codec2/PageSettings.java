/*
 * Holds a set of page options: two resolutions with a flag saying whether they were supplied, page
 * names and a selected index, color space metadata, bit depth, a fit flag and dimensions, filled
 * either from a StringListOptions or through setters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class PageSettings {

    private XmpMetadata colorSpace;
    /**
     * Both resolutions default to 72, and resolutionSet stays false until a resolution is actually
     * supplied.
     */
    private double verticalResolution = 72;
    private double horizontalResolution = 72;
    private boolean resolutionSet = false;
    private String[] pageNames;
    private int pageIndex = 0;
    private int bitsPerPixel = 24;
    private boolean autoFit = false;
    private int[] dimensions;

    /**
     * Copies resolution, dimensions, page names, page index and color space from the options,
     * while bitsPerPixel and autoFit keep 24 and false. A null resolution keeps 72 by 72 with
     * resolutionSet false.
     */
    public PageSettings(StringListOptions imageOptions) {

        Resolution2 StringListResolution = imageOptions.getResolution();
        resolutionSet = StringListResolution != null;
        if (resolutionSet) {
            verticalResolution = StringListResolution.getVerticalResolution();
            horizontalResolution = StringListResolution.getHorizontalResolution();
        }
        dimensions = imageOptions.getDimensions();
        pageNames = imageOptions.getPageNames();
        pageIndex = imageOptions.getPageIndex();
        colorSpace = imageOptions.getColorSpace();
    }

    /**
     * Leaves every field at its initializer, so dimensions, page names and color space stay null.
     */
    public PageSettings() {
    }

    public XmpMetadata getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(XmpMetadata colorSpace) {
        this.colorSpace = colorSpace;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public boolean isResolutionSet() {
        return resolutionSet;
    }

    public void setResolutionSet(boolean resolutionSet) {
        this.resolutionSet = resolutionSet;
    }

    public String[] getPageNames() {
        return pageNames;
    }

    public void setPageNames(String[] pageNames) {
        this.pageNames = pageNames;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    /**
     * Builds a new Resolution2 from the current values on each call, so it yields 72 by 72 even
     * when isResolutionSet is false.
     */
    public Resolution2 getResolution() {
        return new Resolution2(horizontalResolution, verticalResolution);
    }

    public int[] getDimensions() {
        return dimensions;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * A null argument changes nothing; a non-null one copies both values and sets the flag, which
     * only setResolutionSet can clear again.
     */
    public void setResolution(Resolution2 resolution) {
        if (resolution != null) {
            resolutionSet = true;
            verticalResolution = resolution.getVerticalResolution();
            horizontalResolution = resolution.getHorizontalResolution();
        }
    }
}
