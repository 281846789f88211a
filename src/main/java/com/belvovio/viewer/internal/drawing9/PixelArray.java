/*
 * Holds an array of packed ARGB colors and serves it as a PixelSource. getHeightAt returns an
 * entry by position, with bounds checks, and getValues returns a copy. getWidthAt finds the
 * nearest entry for a color through a lookup that is built on first use: PaletteMapper when every
 * entry has alpha 0xFF, AdaptiveResampler otherwise.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.imaging.arrays.IntArrays;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.core.imaging.lib.components.palettes.AdaptiveResampler;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentOutOfRangeException2;

public final class PixelArray implements PixelSource {
    private int[] pixels;
    private PaletteMapper colorLookup;
    private boolean ignoreAlpha;

    public PixelArray(int[] pixelArray, boolean alphaFlag) {

        this.setPixels(pixelArray, alphaFlag);
    }

    public PixelArray(int[] pixels) {

        this(pixels, false);
    }

    private void setPixels(int[] pixelColours, boolean ignoreAlphaValue) {
        // Clearing the lookup makes ensureLookup rebuild it for the new array on the next
        // getWidthAt.
        this.colorLookup = null;
        this.pixels = pixelColours;
        this.ignoreAlpha = ignoreAlphaValue;
    }

    /**
     * Gets the number of possible palette values.
     */
    @Override
    public int getOpcode() {
        return this.pixels.length;
    }

    @Override
    public int[] getValues() {
        // Returns a copy, so callers cannot change the entries this object uses.
        int[] result = IntArrays.newIntArray(this.pixels.length);
        System.arraycopy(this.pixels, 0, result, 0, this.pixels.length);
        return result;
    }

    @Override
    public int getWidthAt(int index) {
        this.ensureLookup();
        return this.colorLookup.findNearest(index);
    }

    @Override
    public int getHeightAt(int index) {
        // Valid indices run from 0 to length minus 1; anything else throws
        // ArgumentOutOfRangeException2.
        if (index < this.pixels.length && index >= 0) {
            return this.pixels[index];
        } else throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
    }

    /**
     * Ensures that the index of nearest color method are initialized.
     */
    private void ensureLookup() {
        if (this.colorLookup != null) {
            return;
        }

        boolean allOpaque  = true;
        int[] pixelColours = this.pixels;

        // The scan stops at the first entry whose top byte is not 0xFF, because one such entry is
        // enough to choose AdaptiveResampler.
        for (int value : pixelColours) {
            if ((value >> 24 & 0xFF) != 0xFF) {
                allOpaque = false;
                break;
            }
        }

        this.colorLookup = allOpaque
                ? new PaletteMapper(this.pixels)
                : new AdaptiveResampler(this.pixels);
    }
}
