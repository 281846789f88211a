/*
 * Mutable bundle of page, margin, zoom and display settings with preset defaults; copyFrom
 * overwrites all twelve fields from another instance.
 */
package com.belvovio.viewer.internal.shapes;

class RenderSettings4 {

    /**
     * These three start at Java's default of 0, unlike the preset fields below.
     */
    int pageLeft;
    int pageTop;
    int pageRight;

    int pageWidth = 9225;
    int pageHeight = 14940;

    int marginLeft = 120;
    int marginTop = 240;

    boolean fitToWidth = true;

    int zoomLevel = 600;

    boolean showHidden = false;
    boolean showGrid = true;

    boolean smoothScroll = true;

    /**
     * Copies every field from {@code other} into {@code this}.
     */
    void copyFrom(RenderSettings4 other) {
        // All fields are primitives, so later changes to other do not affect this copy.
        pageLeft = other.pageLeft;
        pageTop = other.pageTop;
        pageRight = other.pageRight;
        pageWidth = other.pageWidth;
        pageHeight = other.pageHeight;
        marginLeft = other.marginLeft;
        marginTop = other.marginTop;
        fitToWidth = other.fitToWidth;
        zoomLevel = other.zoomLevel;
        showHidden = other.showHidden;
        showGrid = other.showGrid;
        smoothScroll = other.smoothScroll;
    }
}
