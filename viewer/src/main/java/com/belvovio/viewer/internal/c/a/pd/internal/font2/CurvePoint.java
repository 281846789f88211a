package com.belvovio.viewer.internal.c.a.pd.internal.font2;

/**
 * Represents a point of a glyph outline.
 */
public class CurvePoint
{
    private final int offsetX;
    private final int offsetY;
    private final int x;
    private final int y;
    private final boolean onCurve;
    private final boolean endOfContour;
    private boolean visited;

    /**
     * Initializes a new instance of the {@link CurvePoint} class.
     *
     * @param offsetX         The offset x.
     * @param offsetY          The offset y.
     * @param x          The screen x.
     * @param y          The screen y.
     * @param onCurve      if set to {@code true} then the point located on bezier curve.
     * @param endOfContour if set to {@code true} then the point is the contour end.
     */
    public CurvePoint(int offsetX, int offsetY, int x, int y, boolean onCurve, boolean endOfContour)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.x = x;
        this.y = y;
        this.onCurve = onCurve;
        this.endOfContour = endOfContour;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public boolean isOnCurve()
    {
        return onCurve;
    }

    public boolean isEndOfContour()
    {
        return endOfContour;
    }

    public boolean isVisited()
    {
        return visited;
    }

    public void setVisited(boolean visited)
    {
        this.visited = visited;
    }
}
