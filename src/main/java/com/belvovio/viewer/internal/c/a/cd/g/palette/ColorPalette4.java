/*
 * Holds a four-entry palette and reports a depth of 2 bits per pixel. The entries are all zero,
 * first component full, second component full, and all three full. getPoints and setPoints pass
 * the array itself, and getSource hands a new instance to the inherited copyTo.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.text.style.Brush2;

public class ColorPalette4 extends PathSegments {
    private Brush2[] colors;
    private final int bitsPerPixel = 2;

    public ColorPalette4() {
        initColors();
    }

    private void initColors() {
        colors = new Brush2[]{
            new Brush2(0, 0, 0),
            new Brush2(255, 0, 0),
            new Brush2(0, 255, 0),
            new Brush2(255, 255, 255)};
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
        // This is the bit depth, not the entry count: 2 bits index the 4 entries, since 2^2 = 4.
        return bitsPerPixel;
    }

    @Override
    public Object getSource() {
        ColorPalette4 pal = new ColorPalette4();
        copyTo(pal);
        return pal;
    }
}
