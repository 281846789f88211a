/*
 * Holds a layout: horizontal and vertical GraphicsPath objects, a count and a ratio fixed at
 * construction, plus a selected index and a scale that can change later.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class LayoutSpec {
    private GraphicsPath horizontal;
    private GraphicsPath vertical;
    private int count;
    private float ratio;
    /**
     * Both start at 0 until their setter is called, and neither setter checks a range.
     */
    private int selectedIndex;
    private float scale;

    public LayoutSpec(GraphicsPath h, GraphicsPath v, int count, float ratio) {
        this.horizontal = h;
        this.vertical = v;
        this.count = count;
        this.ratio = ratio;
    }

    public GraphicsPath getHorizontal() {
        return horizontal;
    }

    public GraphicsPath getVertical() {
        return vertical;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCount() {
        return count;
    }

    public float getRatio() {
        return ratio;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }
}
