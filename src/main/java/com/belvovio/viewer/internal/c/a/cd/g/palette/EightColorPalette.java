/*
 * Fixed eight-entry palette with a bit depth of 3, matching 2^3 entries. Every instance starts
 * from the same channel triples, each channel 0 or 255, and setPoints may replace them. getSource
 * makes a fresh default instance and applies the inherited copyTo to it, while equals compares the
 * entry arrays and the depth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class EightColorPalette extends PathSegments {

    private final int bitDepth = 3;

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
            return false;
        EightColorPalette other = (EightColorPalette) obj;
        // bitDepth is the same constant in every instance, so only the colors decide the result.
        if (DelegateUtils.areEqual(this.colors, other.colors) && this.bitDepth == other.bitDepth)
            return true;
        return false;

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Brush2[] getPoints() {
        return colors;
    }
    @Override
    public void setPoints(Brush2[] value) {
        colors = value;
    }

    private Brush2[] colors;

    public EightColorPalette() {
        initColors();
    }

    private void initColors() {
        // Entry order is fixed: index 0 is all 255 and index 1 all 0, as in the smaller palettes.
        colors = new Brush2[]{new Brush2(255, 255, 255), new Brush2(0, 0, 0), new Brush2(255, 0, 0), new Brush2(0, 255, 0), new Brush2(255, 255, 0), new Brush2(0, 0, 255), new Brush2(255, 0, 255), new Brush2(0,
                255, 255)};
    }

    @Override
    public int getCount() {
        return bitDepth;
    }
    @Override
    public Object getSource() {
        PathSegments eightColorPalette = new EightColorPalette();
        copyTo(eightColorPalette);
        return eightColorPalette;

    }

}
