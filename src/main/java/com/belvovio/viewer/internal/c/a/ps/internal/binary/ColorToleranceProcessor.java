/*
 * Tests pixels against one RGB colour with a per-channel tolerance, for the base class's
 * pixel-by-pixel loop. Alpha is not compared, but it is handed back to the caller. The constructor
 * precomputes an inclusive range for each channel, clamped to 0–255. matchPixel checks red, then
 * green, then blue, and stops at the first channel that fails.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class ColorToleranceProcessor extends AbstractColorProcessor {
    private final byte red;
    private final byte redMin;
    private final byte redMax;
    private final byte green;
    private final byte greenMin;
    private final byte greenMax;
    private final byte blue;
    private final byte blueMin;
    private final byte blueMax;
    /**
     * Read as unsigned 0–255; zero allows only exact channel values.
     */
    private final byte tolerance;

    public ColorToleranceProcessor(int color, byte tolerance, int transparentColor, RasterImage3 image, boolean autoAdjustPalette) {
        super(transparentColor, image, autoAdjustPalette);
        this.tolerance = tolerance;
        this.red = (byte)(color >> 16 & 255);
        this.green = (byte)(color >> 8 & 255);
        this.blue = (byte)(color & 255);
        // Example: red 250 with tolerance 10 gives the range 240–255, with the upper bound clamped
        // from 260; red 5 gives 0–15.
        if((this.tolerance & 255) != 0) {
            this.redMin = (byte)MathUtils.max(0, (this.red & 255) - (this.tolerance & 255));
            this.redMax = (byte)MathUtils.min(255, (this.red & 255) + (this.tolerance & 255));
            this.greenMin = (byte)MathUtils.max(0, (this.green & 255) - (this.tolerance & 255));
            this.greenMax = (byte)MathUtils.min(255, (this.green & 255) + (this.tolerance & 255));
            this.blueMin = (byte)MathUtils.max(0, (this.blue & 255) - (this.tolerance & 255));
            this.blueMax = (byte)MathUtils.min(255, (this.blue & 255) + (this.tolerance & 255));
        } else {
            // With no tolerance, each range collapses to the channel value itself.
            this.redMin = this.red;
            this.redMax = this.red;
            this.greenMin = this.green;
            this.greenMax = this.green;
            this.blueMin = this.blue;
            this.blueMax = this.blue;
        }

    }

    @Override
    protected boolean usesDirectProcessing() {
        // Returning false sends every call of process to processPixels, so processDirect is not
        // reached from there.
        return false;
    }

    @Override
    protected void processDirect(Rectangle2 area) {
        throw new NotImplementedException();
    }

    @Override
    protected final boolean matchPixel(int pixel, byte[] alpha) {
        // Alpha is written before any test, so the caller receives it on a match and a mismatch
        // alike.
        alpha[0] = (byte)(pixel >> 24 & 255);
        byte pixelRed = (byte)(pixel >> 16 & 255);
        // An exact channel value passes without a range test; a different value fails at once when
        // tolerance is zero, and otherwise must lie within the inclusive range.
        if((pixelRed & 255) != (this.red & 255)) {
            if((this.tolerance & 255) == 0) {
                return false;
            }

            if((pixelRed & 255) < (this.redMin & 255) || (pixelRed & 255) > (this.redMax & 255)) {
                return false;
            }
        }

        byte pixelGreen = (byte)(pixel >> 8 & 255);
        if((pixelGreen & 255) != (this.green & 255)) {
            if((this.tolerance & 255) == 0) {
                return false;
            }

            if((pixelGreen & 255) < (this.greenMin & 255) || (pixelGreen & 255) > (this.greenMax & 255)) {
                return false;
            }
        }

        byte pixelBlue = (byte)(pixel & 255);
        if((pixelBlue & 255) != (this.blue & 255)) {
            // Blue decides the final result; for example, with blue 100 and tolerance 5, a pixel
            // blue of 105 matches and 106 does not.
            return (this.tolerance & 255) != 0 && (pixelBlue & 255) >= (this.blueMin & 255) && (pixelBlue & 255) <= (this.blueMax & 255);
        } else {
            return true;
        }
    }
}
