/*
 * Fixed four-entry palette with a bit depth of 2, matching 2^2 entries; its entries are the first
 * four of EightColorPalette's defaults. getSource builds a fresh default instance and applies the
 * inherited copyTo to it, and equals compares the entry arrays and the depth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class FourColorPalette extends PathSegments {

    /**
     * Constant, so getCount reports 2 for every instance regardless of how many entries setPoints
     * installs.
     */
    private final int bitDepth = 2;

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
            return false;
        FourColorPalette other = (FourColorPalette) obj;
        // With bitDepth a constant, only the colors can make two instances differ.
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

    public FourColorPalette() {
        initColors();
    }

    private void initColors() {
        colors = new Brush2[]{new Brush2(255, 255, 255), new Brush2(0, 0, 0), new Brush2(255, 0, 0), new Brush2(0, 255, 0)};
    }

    @Override
    public int getCount() {
        return bitDepth;
    }

    @Override
    public Object getSource() {
        PathSegments monoChromePal = new FourColorPalette();
        copyTo(monoChromePal);
        return monoChromePal;

    }

}
