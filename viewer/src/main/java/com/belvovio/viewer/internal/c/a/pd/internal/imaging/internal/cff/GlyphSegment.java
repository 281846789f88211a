/*
 * Holds one outline point for GlyphPathBuilder: x2 and y2 give its position, and x1 and y1 keep a
 * second pair. For the synthetic midpoints made by GlyphPathBuilder, that pair is the offset from
 * the preceding control point. The flags mark an on-curve point and a contour's last point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

class GlyphSegment {

    private final int x2;
    private final int y2;

    private final int x1;
    private final int y1;

    private final boolean isCurve;
    private final boolean isEndOfContour;

    /**
     * The only mutable state; GlyphPathBuilder sets it on contour start points so they are later
     * drawn as line points.
     */
    private boolean visited;

    GlyphSegment(int x1, int y1, int x2, int y2, boolean isCurve, boolean isEndOfContour) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.isCurve = isCurve;
        this.isEndOfContour = isEndOfContour;
    }

    public int getX1() {
        return this.x1;
    }

    public int getY1() {
        return this.y1;
    }

    public int getX2() {
        return this.x2;
    }

    public int getY2() {
        return this.y2;
    }

    public boolean isCurve() {
        return this.isCurve;
    }

    public boolean isEndOfContour() {
        return this.isEndOfContour;
    }

    public boolean isVisited() {
        return this.visited;
    }

    public void setVisited(boolean value) {
        this.visited = value;
    }
}
