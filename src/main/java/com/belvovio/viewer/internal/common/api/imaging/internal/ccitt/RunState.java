/*
 * Tracks runs within a row. runs[changes] holds the current run's length, and advance() moves to
 * the next slot and flips colorIndex between 0 and 1. blackIsMin chooses which color and weight
 * sit at index 0.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;

import java.awt.Color;

public class RunState {
    protected final int colors[];
    protected int runs[];
    protected int changes;
    protected int colorIndex;
    private final int[] weights;

    public RunState(int width, boolean blackIsMin) {
        // With blackIsMin, index 0 is white with weight 25500 and index 1 is black with weight 0;
        // otherwise the order is swapped.
        if (blackIsMin) {
            colors = new int[] { PixelBufferFactory.toArgb(Color.WHITE), PixelBufferFactory.toArgb(Color.BLACK) };
            weights = new int[] { 25500, 0 };
        } else {
            colors = new int[] { PixelBufferFactory.toArgb(Color.BLACK), PixelBufferFactory.toArgb(Color.WHITE) };
            weights = new int[] { 0, 25500 };
        }

        // Holds width + 1 slots, so changes must stay at or below width while runs[changes] is
        // written.
        runs = new int[width + 1];
    }

    public int getWeight() {
        return weights[colorIndex];
    }

    /**
     * Gives the index the next run will use without changing state: 0 gives 1 and 1 gives 0.
     */
    public int nextColorIndex() {
        int result = colorIndex + 1;
        if (result > 1) {
            result = 0;
        }
        return result;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int[] getRuns() {
        return runs;
    }

    /**
     * Resets only the color; runs and changes are kept.
     */
    public void reset() {
        colorIndex = 0;
    }

    public void advance() {
        ++changes;
        ++colorIndex;
        if (colorIndex == 2) {
            colorIndex = 0;
        }
    }
}
