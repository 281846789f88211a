/*
 * Holds a caller-supplied color table and a bits-per-pixel value, unlike the fixed palettes beside
 * it. getColorCount reports the bits-per-pixel field, and equals compares both fields. hashCode
 * uses the colors alone, so palettes that differ only in bits per pixel hash alike yet stay
 * unequal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.util.Arrays;

/**
 * Indexed palette.
 */
public class IndexedPalette extends PclPalette {

    /**
     * Stays 0 unless set through the two-argument constructor or setBitsPerPixel.
     */
    private int bitsPerPixel;

    private Color2[] colors;

    public IndexedPalette() {
    }

    public IndexedPalette(Color2[] colors) {
        this.colors = colors;
    }

    public IndexedPalette(Color2[] colors, int bitsPerPixel) {
        this.colors = colors;
        this.bitsPerPixel = bitsPerPixel;
    }

    @Override
    public Color2[] getColors() {
        // Returns the stored array itself, so edits a caller makes to its entries show up in this
        // palette.
        return this.colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return this.bitsPerPixel;
    }

    /**
     * Sets the bits per pixel.
     */
    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    @Override
    public Object clone() {
        // Starts the copy with no colors and the same bits per pixel, then hands it to copyTo.
        IndexedPalette copy = new IndexedPalette(null, this.bitsPerPixel);
        copyTo(copy);
        return copy;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(colors);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        IndexedPalette other = (IndexedPalette) obj;
        if (Arrays.equals(this.colors, other.colors) && this.bitsPerPixel == other.bitsPerPixel)
            return true;

        return false;
    }
}
