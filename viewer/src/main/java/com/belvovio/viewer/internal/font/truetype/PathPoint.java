/*
 * One outline point that keeps both its scaled delta and its absolute position, plus on-curve and
 * end-of-contour flags.
 */
package com.belvovio.viewer.internal.font.truetype;

class PathPoint {
    private final int x;
    private final int y;
    private final int dx;
    private final int dy;
    private final boolean onCurve;
    private final boolean endOfContour;
    /**
     * The only mutable state: GlyphPathBuilder sets it on the point that starts a contour, and
     * emits a line to that point when it reaches it again.
     */
    private boolean visited;

    PathPoint(int dx, int dy, int x, int y, boolean onCurve, boolean endOfContour) {
        this.dx = dx;
        this.dy = dy;
        this.x = x;
        this.y = y;
        this.onCurve = onCurve;
        this.endOfContour = endOfContour;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isOnCurve() {
        return onCurve;
    }

    public boolean isEndOfContour() {
        return endOfContour;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
