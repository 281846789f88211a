/*
 * Fills the region with one colour through setPixelColor, which clamps values and skips pixels
 * outside the result. The colour is the stored Color2's channels scaled from 0..255 to 0..1, plus
 * a separate alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class SolidColorFilter extends FilterPrimitive {

    private float alpha;

    private Color2 fillColor = new Color2();

    public SolidColorFilter(String name, Color2 fillColor, float alpha,
                            boolean colorInterpolationFilterLinearRgb) {
        super(name, false);
        fillColor.copyTo(this.fillColor);
        this.alpha = alpha;
    }

    @Override
    protected void process(FilterContext context, IntRect region, RasterBitmap result) {
        // Masking keeps the low 8 bits, so a channel of 255 gives 1.0 and 128 about 0.502.
        float r = (fillColor.getR() & 255) / 255f;
        float g = (fillColor.getG() & 255) / 255f;
        float b = (fillColor.getB() & 255) / 255f;
        float a = alpha;
        for (int x = region.getLeft(); x < region.getRight(); x++) {
            for (int y = region.getTop(); y < region.getBottom(); y++) {
                result.setPixelColor(x, y, r, g, b, a);
            }
        }
    }

}
