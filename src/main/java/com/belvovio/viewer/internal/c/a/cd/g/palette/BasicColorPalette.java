/*
 * Supplies PathSegments callers with a palette of three fixed colours. getSource builds a fresh
 * instance and lets the inherited copyTo fill it from this one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.text.style.Brush2;

public class BasicColorPalette extends PathSegments {
    private final int size = 2;
    private Brush2[] colors;

    public BasicColorPalette() {
        initColors();
    }

    /**
     * Entries in order are white, cyan and magenta, each given as red, green and blue components.
     */
    private void initColors() {
        colors = new Brush2[] {
                new Brush2(255, 255, 255),
                new Brush2(0, 255, 255),
                new Brush2(255, 0, 255)
        };
    }

    @Override
    public Brush2[] getPoints() {
        return colors;
    }

    @Override
    public void setPoints(Brush2[] value) {
        // The caller's array is stored as is, so later changes to that array show up in getPoints.
        this.colors = value;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getSource() {
        BasicColorPalette m = new BasicColorPalette();
        copyTo(m);
        return m;
    }
}
