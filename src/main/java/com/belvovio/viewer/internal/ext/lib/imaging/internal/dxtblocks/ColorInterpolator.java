/*
 * Fills the two middle entries of a block palette from its two endpoints and writes them into
 * one-element arrays supplied by the caller. Four-color mode gives the points one third and two
 * thirds of the way between the endpoints in each channel. Three-color mode gives their midpoint
 * and a fully transparent color.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks;

import com.belvovio.viewer.internal.drawing3.Color2;

public final class ColorInterpolator
{
    private ColorInterpolator()
    {
    }

    public static void interpolateEndpoints(boolean threeColorMode, Color2 color1, Color2 color2, Color2[] intermediate1, Color2[] intermediate2)
    {
        if (threeColorMode)
        {
            interpolateThreeColor(color1, color2, intermediate1);
            // This replaces the array element rather than copying into it, so the caller's holder
            // object is left unchanged.
            intermediate2[0] = Color2.fromArgb(0, 0, 0, 0);
            return;
        }

        interpolateFourColor(color1, color2, intermediate1, intermediate2);
    }

    private static void interpolateThreeColor(Color2 color1, Color2 color2, Color2[] intermediate)
    {
        int r = color1.getR() & 255;
        int r2 = color2.getR() & 255;
        int g = color1.getG() & 255;
        int g2 = color2.getG() & 255;
        int b = color1.getB() & 255;
        int b2 = color2.getB() & 255;

        // The integer midpoint rounds down: red values 200 and 50 give 125, and so do 201 and 50.
        Color2.fromRgb(
                (byte) ((r + r2) / 2) & 255,
                (byte) ((g + g2) / 2) & 255,
                (byte) ((b + b2) / 2) & 255
        ).copyTo(intermediate[0]);
    }

    private static void interpolateFourColor(Color2 color1, Color2 color2, Color2[] intermediate1, Color2[] intermediate2)
    {
        int r = color1.getR() & 255;
        int r2 = color2.getR() & 255;
        int g = color1.getG() & 255;
        int g2 = color2.getG() & 255;
        int b = color1.getB() & 255;
        int b2 = color2.getB() & 255;

        // This point is weighted toward color1. For example, red values 200 and 50 give (400+50)/3
        // = 150 here and (200+100)/3 = 100 below. Results stay within 0-255, so the byte cast and
        // mask leave them unchanged.
        Color2.fromRgb(
                (byte) ((2 * r + r2) / 3) & 255,
                (byte) ((2 * g + g2) / 3) & 255,
                (byte) ((2 * b + b2) / 3) & 255
        ).copyTo(intermediate1[0]);

        Color2.fromRgb(
                (byte) ((r + 2 * r2) / 3) & 255,
                (byte) ((g + 2 * g2) / 3) & 255,
                (byte) ((b + 2 * b2) / 3) & 255
        ).copyTo(intermediate2[0]);
    }
}
