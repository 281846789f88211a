/*
 * Decides whether a color processor can skip per-pixel work: without transparency every pixel
 * matches, so the whole area is painted at once with a solid brush of the transparent color.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Color;

public class AlphaRowFilter extends AbstractColorProcessor {

    public AlphaRowFilter(int transparentColor, com.belvovio.viewer.internal.drawing7.RasterImage image, boolean hasTransparency) {
        super(transparentColor, image, hasTransparency);
    }

    @Override
    protected boolean usesDirectProcessing() {
        return !hasTransparency;
    }

    @Override
    protected void processDirect(com.belvovio.viewer.internal.drawing7.Rectangle area) {
        new com.belvovio.viewer.internal.drawing7.SolidFill(palette).fill(new com.belvovio.viewer.internal.c.a.ps.brushes.SolidBrush(Color.fromArgb(transparentColor)), area);
    }

    @Override
    protected final boolean matchPixel(int pixel, byte[] argb) {
        // The alpha byte is masked before the test because Java bytes are signed, so alpha 0x80
        // would be -128 and fail the > 0 check. With transparency on, pixel 0x00FF0000 has alpha 0
        // and does not match.
        argb[0] = (byte) ((pixel >> 24) & 0xFF);
        return !hasTransparency || (argb[0] & 0xFF) > 0;
    }
}
