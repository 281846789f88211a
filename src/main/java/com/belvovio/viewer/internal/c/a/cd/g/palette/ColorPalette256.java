/*
 * Holds a 256-entry colour palette that starts as a copy of a shared static table, in which every
 * entry is built as Brush2(0, 0, 0). getCount reports a bit depth of 8. getSource builds a fresh
 * instance and passes it to the inherited copyTo.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.text.style.Brush2;

public class ColorPalette256 extends PathSegments {
    static Brush2[] colorTable = new Brush2[256];

    static {
        for (int i = 0; i < colorTable.length; i++) {
            colorTable[i] = new Brush2(0, 0, 0);
        }

    }

    private Brush2[] colors;
    private final int bitsPerPixel = 8;

    public ColorPalette256() {
        initColors();
    }

    private void initColors() {
        colors = new Brush2[256];
        // A new array is filled for each instance, so writing into the array from getPoints never
        // changes the slots of colorTable.
        ArrayUtils2.copy(colorTable, 0, colors, 0, colors.length);
    }

    @Override
    public Brush2[] getPoints() {
        return colors;
    }

    @Override
    public void setPoints(Brush2[] value) {
        colors = value;
    }

    @Override
    public int getCount() {
        return bitsPerPixel;
    }

    @Override
    public Object getSource() {
        ColorPalette256 pal = new ColorPalette256();
        copyTo(pal);
        return pal;
    }
}
