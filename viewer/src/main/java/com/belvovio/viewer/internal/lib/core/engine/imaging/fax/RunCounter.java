/*
 * Two-color run bookkeeping: a palette of ARGB black and white with a matching level for each,
 * ordered by swapColors. runs has runCount + 1 slots, and total and colorIndex name the current
 * slot and color.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorHelper2;

import java.awt.Color;

public class RunCounter {
    protected final int[] colors;
    protected int[] runs;

    protected int total;
    protected int colorIndex;

    private final int[] levels;

    public RunCounter(int runCount, boolean swapColors) {
        if (swapColors) {
            colors = new int[]{
                    ColorHelper2.toArgb(Color.WHITE),
                    ColorHelper2.toArgb(Color.BLACK),
            };
            levels = new int[]{25500, 0};
        } else {
            colors = new int[]{
                ColorHelper2.toArgb(Color.BLACK),
                ColorHelper2.toArgb(Color.WHITE),
            };
            levels = new int[]{0, 25500};
        }
        runs = new int[runCount + 1];
    }

    public int getLevel() {
        return levels[colorIndex];
    }

    /**
     * Returns the other color index without changing any state.
     */
    public int nextColorIndex() {
        int newColorIndex = colorIndex + 1;
        if (newColorIndex > 1) {
            newColorIndex = 0;
        }
        return newColorIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int[] getRuns() {
        // Returns the live array, not a copy.
        return runs;
    }

    public void reset() {
        // Only the color goes back to the first one; runs and total stay as they are.
        colorIndex = 0;
    }

    public void advance() {
        total++;
        colorIndex++;
        if (colorIndex == 2) {
            colorIndex = 0;
        }
    }
}
