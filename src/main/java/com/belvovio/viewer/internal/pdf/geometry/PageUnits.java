/*
 * Measures the default canvas resolution once, at class initialization, and keeps it as two static
 * float constants.
 */
package com.belvovio.viewer.internal.pdf.geometry;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;

// Values taken from a canvas over a 1x1 bitmap
public class PageUnits {
    /**
     * This must stay above the two constants, because static initializers run in textual order and
     * both of them read it.
     */
    private static Canvas2 defaultScale = Canvas2.fromImage(new RasterBitmap(1, 1));
    public static final float unitWidth = PageUnits.defaultScale.getHorizontalResolution();
    public static final float unitHeight = PageUnits.defaultScale.getVerticalResolution();
}
