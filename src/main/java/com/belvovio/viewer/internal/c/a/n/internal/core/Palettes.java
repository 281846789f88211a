/*
 * Builds fixed ColorTable palettes as Palette objects: a two-entry black and white table, and 16-
 * and 256-entry gray ramps that run from black to white or, when inverted, from white to black.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import java.awt.Color;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class Palettes {

    public static ColorTable createBlackAndWhite() {

        final int[] colors =

            new int[] {

                PixelBufferFactory.toArgb(Color.BLACK),

                PixelBufferFactory.toArgb(Color.WHITE) };

        return new Palette(colors);

    }

    // grayscales

    public static ColorTable createGrayscale16(boolean invertColors) {

        final int[] colors = ArrayUtils.newIntArray(16);

        // A step of 17 makes 16 entries span 0 to 255 exactly, since 15 * 17 = 255; the inverted
        // ramp gives 255, 238, ..., 0.
        int step = -17;

        int val = 255;

        if (!invertColors) {

            step = 17;

            val = 0;

        }

        for (int i = 0; i < 16; i++) {

            colors[i] = PixelBufferFactory.toArgb(PixelBufferFactory.makeColor(val, val, val));

            val += step;

        }

        return new Palette(colors);

    }

    // generates grayscale palette

    public static ColorTable createGrayscale256(boolean colorInvert) {

        final int[] colors = ArrayUtils.newIntArray(256);

        int val;

        if (colorInvert) {

            val = 255;

            // Entry i is gray level 255 - i, so entry 0 is white and entry 255 is black.
            for (int i = 0; i < 256; i++) {

                colors[i] = PixelBufferFactory.toArgb(PixelBufferFactory.makeColor(val, val, val));

                val--;

            }

        }

        else {

            for (int i = 0; i < 256; i++) {

                // Entry i is gray level i, from black at 0 to white at 255.
                val = i;

                colors[i] = PixelBufferFactory.toArgb(PixelBufferFactory.makeColor(val, val, val));

            }

        }

        return new Palette(colors);

    }

}
