/*
 * Finds the point range of one contour in a glyph outline and tests the turn direction at the
 * contour's leftmost point. init derives startPoint and endPoint from contourEnds during
 * construction, and isConvex then works within that range.
 */
package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

class ConvexHullScanner
{
    private GlyphOutline outline;
    private int contourIndex;

    public int startPoint;
    public int endPoint;

    public ConvexHullScanner(GlyphOutline outline, int contourIndex)
    {
        this.outline = outline;
        this.contourIndex = contourIndex;
        init();
    }

    public boolean isConvex()
    {
        // Neighbours wrap around the closed contour: the first point's predecessor is the last
        // point, and the last point's successor is the first.
        int minPointIndex = indexOfMinX(this.startPoint, this.endPoint);
        int neighbour1 = minPointIndex != this.startPoint ? minPointIndex - 1 : this.endPoint;
        int neighbour2 = minPointIndex != this.endPoint ? minPointIndex + 1 : this.startPoint;

        // True only for a positive cross product. For the y-up square (0,0),(0,1),(1,1),(1,0), the
        // leftmost point 0 has neighbours (1,0) and (0,1), giving 1 and true; the reverse order
        // gives −1 and false. Zero, as with a one-point contour, gives false.
        double orientation = crossProduct(
                this.outline.xCoords[minPointIndex],
                this.outline.yCoords[minPointIndex],
                this.outline.xCoords[neighbour1],
                this.outline.yCoords[neighbour1],
                this.outline.xCoords[neighbour2],
                this.outline.yCoords[neighbour2]);

        if (orientation > 0)
        {
            return true;
        }

        return false;
    }

    private int indexOfMinX(int startIndex, int endIndex)
    {
        double minX = this.outline.xCoords[startIndex];
        int minIndex = startIndex;

        for (int i = startIndex + 1; i < endIndex + 1; i++)
        {
            // The strict comparison keeps the first of several equal minimum x values.
            if (minX > this.outline.xCoords[i])
            {
                minX = this.outline.xCoords[i];
                minIndex = i;
            }
        }

        return minIndex;
    }

    double crossProduct(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    private void init()
    {
        // contourEnds holds each contour's last point index, so a contour starts one after the
        // previous end: ends [3, 9] make contour 1 span points 4 to 9.
        this.endPoint = this.outline.contourEnds[this.contourIndex];
        if (this.contourIndex != 0)
        {
            this.startPoint = this.outline.contourEnds[this.contourIndex - 1] + 1;
        }
        else
        {
            this.startPoint = 0;
        }
    }
}
