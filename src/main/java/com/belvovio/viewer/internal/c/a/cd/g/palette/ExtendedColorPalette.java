/*
 * Works like the three-colour palette but holds eight fixed colours. getSource builds a new
 * instance and lets the inherited copyTo transfer this one's state into it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.text.style.Brush2;

public class ExtendedColorPalette extends PathSegments {
    private final int size = 3;
    private Brush2[] colors;

    public ExtendedColorPalette() {
        initColors();
    }

    /**
     * Entries in order are white, cyan, magenta, blue, yellow, green, red and black, each given as
     * red, green and blue components.
     */
    private void initColors() {
        colors = new Brush2[] {
                new Brush2(255, 255, 255),
                new Brush2(0, 255, 255),
                new Brush2(255, 0, 255),
                new Brush2(0, 0, 255),
                new Brush2(255, 255, 0),
                new Brush2(0, 255, 0),
                new Brush2(255, 0, 0),
                new Brush2(0, 0, 0)
        };
    }

    @Override
    public Brush2[] getPoints() {
        return colors;
    }

    @Override
    public void setPoints(Brush2[] value) {
        // Stores the caller's array reference without copying, so later changes to that array are
        // visible through getPoints.
        this.colors = value;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getSource() {
        ExtendedColorPalette m = new ExtendedColorPalette();
        copyTo(m);
        return m;
    }
}
