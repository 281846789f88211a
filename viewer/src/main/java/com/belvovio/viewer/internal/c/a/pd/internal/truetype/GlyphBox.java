/*
 * Holds a glyph's bounding box with flags for whether the glyph is simple and whether it has an
 * outline, all fixed at construction; only visited can change after that, through setVisited.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

public class GlyphBox {
    private final int xMin;
    private final int yMin;
    private final int xMax;
    private final int yMax;
    private final boolean simple;
    private final boolean hasOutline;
    /**
     * Defaults to false and is the only field that is not final.
     */
    private boolean visited;

    public GlyphBox(int xMin, int yMin, int xMax, int yMax, boolean simple, boolean hasOutline) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.simple = simple;
        this.hasOutline = hasOutline;
    }

    public int getXMin() {
        return xMin;
    }

    public int getYMin() {
        return yMin;
    }

    public int getXMax() {
        return xMax;
    }

    public int getYMax() {
        return yMax;
    }

    public boolean isSimple() {
        return simple;
    }

    public boolean hasOutline() {
        return hasOutline;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean value) {
        visited = value;
    }
}
