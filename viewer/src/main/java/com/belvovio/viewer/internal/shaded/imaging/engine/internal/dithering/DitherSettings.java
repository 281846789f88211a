/*
 * Carries an offset pair and a palette for dithering, which are read through getters, and the
 * class sets no values itself, so they start at zero and null.
 */
package com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class DitherSettings {
    private int offsetX;
    private int offsetY;
    private ColorTable palette;

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public ColorTable getPalette() {
        return palette;
    }
}
