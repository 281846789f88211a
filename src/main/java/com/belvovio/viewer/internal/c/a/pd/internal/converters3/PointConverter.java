/*
 * Converts points from drawing3 types: toPointFArray turns Point2 values into PointF2 through
 * Point2.to_PointF, and toPoint2DArray turns PointF2 values into AWT Point2D.Float through
 * toPoint2D, which passes each point through the imaging PointConverter and then
 * FloatPoint.toPointF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;

public final class PointConverter
{
    private PointConverter()
    {
    }
  public static com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] toPointFArray(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2[] pointArray)
  {
    // Null input gives null, not an empty array; otherwise the result has the same length and
    // order as the input.
    com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] points = null;
    if (pointArray != null) {
      points = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[pointArray.length];
      for (int i = 0; i < pointArray.length; i++) {
        points[i] = com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2.to_PointF(pointArray[i]);
      }
    }
    return points;
  }
  public static java.awt.geom.Point2D.Float[] toPoint2DArray(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] pointArray) {
    java.awt.geom.Point2D.Float[] points = null;
    if (pointArray != null)
    {
      points = new java.awt.geom.Point2D.Float[pointArray.length];
      for (int i = 0; i < pointArray.length; i++) {
        points[i] = toPoint2D(pointArray[i]);
      }
    }

    return points;
  }
  public static java.awt.geom.Point2D.Float toPoint2D(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 point)
  {
    return FloatPoint.toPointF(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.PointConverter.toPoint(point));
  }
}
