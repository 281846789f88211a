package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.bytes.RasterUtil;

import java.awt.Color;

/**
 * Stores the list of runs including white/black swapping.
 */
public class ColorRuns {
    protected final int[] colors;
    protected int[] runs;
    protected int runCount;
    protected int colorIndex;
    private final int[] weights;

    public ColorRuns(int width, boolean whiteIsZero) {
        if (whiteIsZero) {
            // colors[0] is the colour of the first run in a row. The weights follow the colors, so
            // white always weighs 25500.
            this.colors = new int[]{ RasterUtil.toArgb(Color.WHITE), RasterUtil.toArgb(Color.BLACK) };
            this.weights = new int[]{ 25500, 0 };
        } else {
            this.colors = new int[]{ RasterUtil.toArgb(Color.BLACK), RasterUtil.toArgb(Color.WHITE) };
            this.weights = new int[]{ 0, 25500 };
        }
        // Room for width runs plus one more, since a row that starts with the other colour begins
        // with a zero-length run.
        this.runs = new int[width + 1];
    }

    /**
     * Gets the weight corresponding to current run.
     *
     * @return white = 25500, black = 0
     */
    public int currentWeight() {
        return this.weights[colorIndex];
    }

    /**
     * Gets the index of other color.
     *
     * @return the color index other than colorIndex
     */
    public int nextColorIndex() {
        int t = colorIndex + 1;
        if (t > 1) {
            t = 0;
        }

        return t;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public int[] getRuns() {
        return this.runs;
    }

    /**
     * Resets color index without clearing the run list.
     */
    public void reset() {
        this.colorIndex = 0;
    }

    /**
     * Advances the index of run list and color index.
     */
    public void advance() {
        // The next run goes into the next slot and always has the other colour.
        this.runCount += 1;
        this.colorIndex += 1;
        if (this.colorIndex == 2) {
            this.colorIndex = 0;
        }
    }
}
