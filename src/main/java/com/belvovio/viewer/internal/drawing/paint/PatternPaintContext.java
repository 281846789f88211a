package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.drawing.ArgbColor;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Fills an 8x8 tile addressed by device coordinates mod 8. Subclasses decide which tile cells form
 * the pattern lines.
 */
abstract class PatternPaintContext implements PaintContext {
    /** Foreground color blended with the background color. */
    private int blendedR, blendedG, blendedB, blendedA;
    /** Background color. */
    private int baseR, baseG, baseB, baseA;
    /** Foreground color faded toward the background color. */
    private int altR, altG, altB, altA;
    /** Indicates whether or not we should blend in a faded foreground color when pattern is near primary. */
    private boolean withAlternate;

    /**
     * Initializes a new instance of the {@code PatternPaintContext} class.
     * @param shapePaint The {@link ShapePaint} instance.
     * @param withAlternate Whether to draw the faded foreground color next to the pattern lines.
     */
    protected PatternPaintContext(ShapePaint shapePaint, boolean withAlternate) {
        this.withAlternate = withAlternate;

        // Create primary color.
        ArgbColor fore = shapePaint.getForegroundBrush();
        ArgbColor back = shapePaint.getBackgroundBrush();
        // With alternate shading, the line color keeps 8% of the background. Example: fore 200 and
        // back 100 give 192.
        float opacity = withAlternate ? 0.92f : 1.0f;
        blendedR = blendChannel(fore.getRed(), back.getRed(), opacity);
        blendedG = blendChannel(fore.getGreen(), back.getGreen(), opacity);
        blendedB = blendChannel(fore.getBlue(), back.getBlue(), opacity);
        blendedA = blendChannel(fore.getAlpha(), back.getAlpha(), opacity);

        // Background color is fixed.
        baseR = back.getRed() & 0xff;
        baseG = back.getGreen() & 0xff;
        baseB = back.getBlue() & 0xff;
        baseA = back.getAlpha() & 0xff;

        // Faded foreground color for pixels next to the pattern lines.
        opacity = withAlternate ? 0.25f : 0.0f;
        altR = blendChannel(fore.getRed(), back.getRed(), opacity);
        altG = blendChannel(fore.getGreen(), back.getGreen(), opacity);
        altB = blendChannel(fore.getBlue(), back.getBlue(), opacity);
        altA = blendChannel(fore.getAlpha(), back.getAlpha(), opacity);
    }

    public void dispose() {
    }

    public ColorModel getColorModel() {
        // The default model's raster takes samples in R, G, B, A order, which matches indices 0 to
        // 3 below.
        return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

        int dataSize = w * h * 4;
        int[] data = new int[dataSize];

        for (int ry = 0; ry < h; ry++) {
            for (int rx = 0; rx < w; rx++) {
                int index = (ry * w + rx) * 4;

                // xx and yy lie in 0..7 for non-negative device coordinates.
                int xx = (x + rx) % 8;
                int yy = (y + ry) % 8;

                // The primary test comes first, so a cell that is both on and beside a line gets
                // the line color.
                if (isPrimary(xx, yy)) {
                    // Primary foreground color in the middle of a foreground color line
                    data[index + 0] = blendedR;
                    data[index + 1] = blendedG;
                    data[index + 2] = blendedB;
                    data[index + 3] = blendedA;
                } else if (withAlternate && isNearPrimary(xx, yy)) {
                    // Alternate faded foreground color next to the foreground color line
                    data[index + 0] = altR;
                    data[index + 1] = altG;
                    data[index + 2] = altB;
                    data[index + 3] = altA;
                } else {
                    // Background color everywhere else
                    data[index + 0] = baseR;
                    data[index + 1] = baseG;
                    data[index + 2] = baseB;
                    data[index + 3] = baseA;
                }
            }
        }

        raster.setPixels(0, 0, w, h, data);

        return raster;
    }

    protected abstract boolean isPrimary(int x, int y);

    protected boolean isNearPrimary(int x, int y) {
        // Neighbour coordinates may be -1 or 8. They are not wrapped back into the tile.
        return isPrimary(x + 1, y) ||
                isPrimary(x - 1, y) ||
                isPrimary(x, y + 1) ||
                isPrimary(x, y - 1) ||
                isCorner(x, y);
    }

    protected abstract boolean isCorner(int x, int y);

    protected int blendChannel(int fore, int back, double opacity) {
        // Opacity is clamped to 0..1 so the channel mix stays between the two colors.
        if (opacity < 0) {
            opacity = 0.0d;
        }

        if (opacity > 1) {
            opacity = 1.0d;
        }

        // The cast truncates toward zero, so 191.9 becomes 191.
        return clampChannel((int) ((((fore & 0xff) * opacity) + (back & 0xff) * (1 - opacity))));
    }

    protected int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }
}
