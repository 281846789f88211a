/*
 * Holds the two-color state of a bilevel row. It keeps ARGB pixel colors ordered by whiteIsZero
 * and a parallel pair of color values. It also tracks the run lengths recorded so far, the slot of
 * the open run and which color is current.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;

import java.awt.Color;

public class BilevelState
{
    protected final int[] colors;
    protected int[] runs;
    protected int changeCount;
    protected int colorIndex;
    private final int[] colorValues;

    public BilevelState(int lineLength, boolean whiteIsZero)
    {
        if (whiteIsZero)
        {
            colors = new int[] { ColorUtils.toArgb(Color.WHITE), ColorUtils.toArgb(Color.BLACK) };
            colorValues = new int[] { 25500, 0 };
        }
        else
        {
            colors = new int[] { ColorUtils.toArgb(Color.BLACK), ColorUtils.toArgb(Color.WHITE) };
            colorValues = new int[] { 0, 25500 };
        }

        runs = new int[lineLength + 1];
    }

    public int getColorValue()
    {
        return colorValues[colorIndex];
    }

    /**
     * Returns the other index without changing state.
     */
    public int nextColorIndex()
    {
        int idx = colorIndex + 1;
        if (idx > 1) idx = 0;
        return idx;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    public int[] getRuns()
    {
        return runs;
    }

    /**
     * Only the color index is cleared; runs and changeCount stay.
     */
    public void reset()
    {
        colorIndex = 0;
    }

    /**
     * Opens the next run slot and swaps the color, so index 0 becomes 1 and 1 becomes 0.
     */
    public void advance()
    {
        changeCount++;
        colorIndex++;

        if (colorIndex == 1 + 1)
        {
            colorIndex = 0;
        }
    }
}
