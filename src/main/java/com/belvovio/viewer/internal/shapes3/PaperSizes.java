/*
 * Provides a fixed set of page-layout measurements. Each measurement is a constant run through the
 * inherited toScreen conversion of an AxisScale. That AxisScale is built from the math font at the
 * caller's font size.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontValue;

class PaperSizes extends AxisScale {

    public PaperSizes(float fontSize) {
        // Only the math font's name is used here, paired with the caller's font size.
        super(new FontValue(MathFontFactory.createMathFont().getName(), fontSize, 3));
    }

    public final float getPageWidth() {
        return toScreen(1200);
    }

    public final float getPageHeight() {
        return toScreen(1070);
    }

    public final float getLeftMargin() {
        return toScreen(133);
    }

    public final float getRightMargin() {
        return toScreen(133);
    }

    public final float getColumnWidth() {
        return toScreen(585);
    }

    public final float getTopMargin() {
        return toScreen(133);
    }

    public final float getTextWidth() {
        return toScreen(800);
    }

    public final float getTextHeight() {
        return toScreen(750);
    }

    public final float getSpacing() {
        return toScreen(239);
    }

    public final float getBottomMargin() {
        return toScreen(750);
    }

    public final float getGutter() {
        return toScreen(85);
    }

    /**
     * The row and column counts are plain constants that skip toScreen, so they stay the same at
     * any font size.
     */
    public final int getRowCount() {
        return 68;
    }

    public final int getColumnCount() {
        return 80;
    }

    public final float getHeaderHeight() {
        return toScreen(418);
    }

    public final float getFooterOffset() {
        return toScreen(760);
    }

    public final float getFooterHeight() {
        return toScreen(320);
    }

    public final float getBorderWidth() {
        return toScreen(133);
    }

    public final float getIndent() {
        return toScreen(166);
    }

    /**
     * Static and independent of any instance font: scaleValue(100) returns 22.
     */
    public static float scaleValue(float val) {
        return val * 0.22f;
    }
}
