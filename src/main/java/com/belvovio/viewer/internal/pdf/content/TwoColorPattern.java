/*
 * Builds an 8x8 two-colour paint from a GradientPaintFont. The gradient mode selects an 8-byte bit
 * pattern from a shared table, and the end and start colours become palette entries 0 and 1. When
 * either colour is translucent, a per-pixel alpha array is built from the pattern. Reports an
 * indexed colour space and is visible only when both colours are fully opaque.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.util.Collections2;

public class TwoColorPattern extends PaintBase {
    private final GradientPaintFont params;

    private static final byte[] PATTERN_BYTES = Collections2.getPatternTable();

    public TwoColorPattern(GradientPaintFont params) {
        this.params = params;
        initialize();
    }

    private void initialize(){
        // Each pattern is 8 rows of 8 one-bit pixels, stored as 8 bytes per mode.
        super.firstBytes = new byte[8];
        // Mode m copies table bytes 8m through 8m+7; a mode past the table's end makes arraycopy
        // throw.
        System.arraycopy(PATTERN_BYTES, params.getGradientMode() * 8, super.firstBytes, 0, 8);

        // A clear pattern bit picks entry 0 (end colour) and a set bit picks entry 1 (start
        // colour).
        super.segments = new ArgbColor[2];
        super.segments[0] = params.getEndColor();
        super.segments[1] = params.getStartColor();

        if (isClosed()) {
            // Per-pixel alpha taken from the colour selected by the pattern bit.
            super.secondBytes = new byte[8 * 8];
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    // Shift binds tighter than &, so this masks with 128 >> x: bits are read most
                    // significant first, with x = 0 testing 128 and x = 7 testing 1.
                    boolean bit = (super.firstBytes[y] & 0xFF & 128 >> x) > 0;
                    super.secondBytes[x + y * 8] = super.segments[bit ? 1 : 0].getA();
                }
            }
        } else {
            super.secondBytes = new byte[0];
        }
    }

    @Override
    public Canvas2 createPaintSource() {
        return null;
    }

    @Override
    public int getHeight() {
        return 8;
    }

    @Override
    public int getWidth() {
        return 8;
    }

    @Override
    public int getOpacity() {
        return 1;
    }

    @Override
    public ColorSpace3 getTransform() {
        return ColorSpace3.getIndexed();
    }

    @Override
    public boolean isClosed() {
        // Alpha is read as unsigned, so any value below 255 in either colour counts as
        // translucent.
        return (params.getEndColor().getA() & 0xFF) < 255 || (params.getStartColor().getA() & 0xFF) < 255;
    }

    @Override
    public  boolean isVisible() {
        return !isClosed();
    }
}
