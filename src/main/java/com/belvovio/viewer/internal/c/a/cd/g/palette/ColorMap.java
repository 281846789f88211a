/*
 * Holds a palette as an array of Brush2 entries plus a bit depth that getCount reports. The depth
 * can be given with the array or filled in later by setBitDepth, as PaletteFactory.readPalette
 * does. getSource builds an independent copy, and equals counts two maps alike only when their
 * entries match and their depths are equal.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

/**
 * Basic palette
 */
public class ColorMap extends PathSegments {

    private int bitDepth;

    @Override
    public Brush2[] getPoints() {
        return colors;
    }
    @Override
    public void setPoints(Brush2[] value) {
        colors = value;
    }
    private Brush2[] colors;

    @Override
    public int getCount() {
        return bitDepth;
    }

    public final void setBitDepth(int value) {
        bitDepth = value;
    }


    public ColorMap(Brush2[] colors, int bitsPerPixel) {
        this.colors = colors;
        this.bitDepth = bitsPerPixel;
    }

    /**
     * Leaves bitDepth at 0 until setBitDepth is called.
     */
    public ColorMap(Brush2[] colors) {
        this.colors = colors;
    }

    @Override
    public Object getSource() {
        // The copy gets its own colors array and keeps this bit depth.
        return new ColorMap(colors == null ? null : colors.clone(), bitDepth);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the colors array feeds the hash; bitDepth does not take part.
        result = prime * result + this.colors.hashCode();
        return result;

    }


    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
            return false;
        ColorMap other = (ColorMap) obj;
        if (DelegateUtils.areEqual(this.colors, other.colors) && this.bitDepth == other.bitDepth)
            return true;
        return false;

    }

}
