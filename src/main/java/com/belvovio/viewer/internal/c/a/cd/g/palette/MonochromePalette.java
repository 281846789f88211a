/*
 * Fixed two-entry palette with a bit depth of 1, holding the all-255 and all-0 triples in that
 * order. getSource creates a fresh default instance and applies the inherited copyTo to it. equals
 * compares the entry arrays and the depth, and hashCode is inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class MonochromePalette extends PathSegments {

    /**
     * getCount returns this even if setPoints installs an array of another length.
     */
    private final int bitDepth = 1;


    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
            return false;
        MonochromePalette other = (MonochromePalette) obj;
        // bitDepth is constant here, so only the colors can differ.
        if (DelegateUtils.areEqual(this.colors, other.colors) && this.bitDepth == other.bitDepth)
            return true;
        return false;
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

    public MonochromePalette() {
        initColors();
    }

    private void initColors() {
        colors = new Brush2[]{new Brush2(255, 255, 255), new Brush2(0, 0, 0)};
    }

    @Override
    public int getCount() {
        return bitDepth;
    }
    @Override
    public Object getSource() {
        PathSegments monoChromePal = new MonochromePalette();
        copyTo(monoChromePal);
        return monoChromePal;

    }
}
