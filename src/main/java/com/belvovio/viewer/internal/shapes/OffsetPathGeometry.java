/*
 * Builds a single straight segment from the stored start point to the end point, then moves it so
 * the top-left corner of its bounds lands at the style's left and top.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

class OffsetPathGeometry extends PathShape3
{
    private com.belvovio.viewer.internal.color.PointF2 startPoint;
    private com.belvovio.viewer.internal.color.PointF2 endPoint;

    public com.belvovio.viewer.internal.color.PointF2 getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(com.belvovio.viewer.internal.color.PointF2 aValue)
    {
        startPoint = aValue;
    }

    public com.belvovio.viewer.internal.color.PointF2 getEndPoint()
    {
        return endPoint;
    }

    public void setEndPoint(com.belvovio.viewer.internal.color.PointF2 aValue)
    {
        endPoint = aValue;
    }

    @Override
    public PathBuilder buildPath(
        com.belvovio.viewer.internal.color.RectangleF2 rect, boolean firstFlag, boolean secondFlag)
    {
        PathBuilder path = new PathBuilder();
        path.addLine(getStartPoint(), getEndPoint());
        // The shift is measured from the segment's own bounding box, so the line keeps its
        // direction and length; e.g. from (5,8) to (2,10) the bounds start at (2,8), and a style
        // at left 20, top 30 moves it by (18,22).
        com.belvovio.viewer.internal.color.RectangleF2 pathBounds = com.belvovio.viewer.internal.util.BitmapDecoder.getBounds(path);
        com.belvovio.viewer.internal.drawing2.Matrix2 matrix =
            new com.belvovio.viewer.internal.drawing2.Matrix2();
        // With no style the matrix stays identity and the path keeps its original coordinates.
        if (style != null)
        {
            matrix.translate(style.getLeft() - pathBounds.getX(),
                style.getTop() - pathBounds.getY());
        }

        path.transform(matrix);
        return path;
    }
}
