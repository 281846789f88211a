/*
 * Tracks the run lengths of one line that alternates between two color indices. The reverse flag
 * fixes the color order and the limit paired with each color. advanceRun moves to the next run
 * slot and flips colorIndex between 0 and 1, while nextColorIndex only reports the other index.
 * runs has one slot per column plus one, so a line may open with an empty run and still end with
 * one run per column.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.imaging.raster3.ColorUtils;

public class ColorRunState {
    protected final int[] colors;

    protected int[] runs;
    protected int runCount;
    protected int colorIndex;

    private final int[] limits;

    public ColorRunState(int limit, boolean reverse) {
        if (reverse) {
            this.colors = new int[]{ColorUtils.getDefaultIndex(), ColorUtils.getAlternateIndex()};
            this.limits = new int[]{25500, 0};
        } else {
            this.colors = new int[]{ColorUtils.getAlternateIndex(), ColorUtils.getDefaultIndex()};
            this.limits = new int[]{0, 25500};
        }

        this.runs = new int[limit + 1];
    }

    public final int currentLimit() {
        return limits[this.colorIndex];
    }

    public final int nextColorIndex() {
        int next = this.colorIndex + 1;

        if (next > 1) {
            next = 0;
        }

        return next;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final int[] getRuns() {
        return this.runs;
    }

    public final void resetColor() {
        this.colorIndex = 0;
    }

    public final void advanceRun() {
        this.runCount++;
        this.colorIndex++;

        if (this.colorIndex == 2) {
            this.colorIndex = 0;
        }
    }
}
