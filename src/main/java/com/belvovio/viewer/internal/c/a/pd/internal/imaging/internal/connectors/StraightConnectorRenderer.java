/*
 * Turns the points of an ActiveBlock into an absolute polyline that starts at the current graphics
 * origin, and appends it to the path. Points are read as offsets when the block is not plain and
 * copied as absolute values otherwise. When at least two points result, they are published via
 * context.setPoints and the origin moves to a copy of the last point, which is where the next
 * segment starts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ActiveBlock;

public class StraightConnectorRenderer extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    ActiveBlock lineObject = TypeHelper.cast(item, ActiveBlock.class);
    if (lineObject == null) return;

    PointF2[] segmentPoints = lineObject.getPoints();
    ObjectType graphics = context.getGraphics();
    GraphicsStateBase state = graphics.getState();
    PointF2 currentPoint = new PointF2(state.getOrigin().getX(), state.getOrigin().getY());
    PointF2[] adjustedPoints;

    if (!lineObject.isPlain()) {
      adjustedPoints = buildStraightPoints(currentPoint, segmentPoints);
    } else {
      adjustedPoints = copyPoints(currentPoint, segmentPoints);
    }

    // An empty segment array yields only the origin, so nothing is appended and the origin is
    // unchanged.
    if (adjustedPoints.length > 1) {
      context.setPoints(adjustedPoints);
      graphics.appendPoints(adjustedPoints);
      state.setOrigin(adjustedPoints[adjustedPoints.length - 1].Clone());
    }
  }

  /**
   * Offsets are added to a base that starts at the origin and moves to each point at an index that
   * is a multiple of three. Example: origin (10, 10) and offsets (1, 0), (2, 0), (3, 0), (4, 0)
   * give (11, 10), (12, 10), (13, 10) and then (17, 10), because the base moved to (13, 10).
   */
  private PointF2[] buildStraightPoints(PointF2 origin, PointF2[] segmentPoints) {
    int capacity = segmentPoints.length + 1;
    PointF2[] result = new PointF2[capacity];
    PointF2 start = origin.Clone();
    result[0] = start;
    PointF2 previous = start.Clone();
    int pointIndex = 1;

    for (int i = 0; i < segmentPoints.length; pointIndex++) {
      PointF2 point = segmentPoints[i];
      result[pointIndex] = new PointF2(point.getX() + previous.getX(), point.getY() + previous.getY());

      if (i > 0 && pointIndex % 3 == 0) {
        result[pointIndex].CloneTo(previous);
      }
      i++;
    }

    return result;
  }

  /**
   * The result has one more slot than the input, with the origin first and clones of the segment
   * points after it, so later edits to the result do not touch the block's points.
   */
  private PointF2[] copyPoints(PointF2 origin, PointF2[] segmentPoints) {
    int capacity = segmentPoints.length + 1;
    PointF2[] result = new PointF2[capacity];
    PointF2 start = origin.Clone();
    result[0] = start;
    int pointIndex = 1;

    for (int i = 0; i < segmentPoints.length; pointIndex++) {
      result[pointIndex] = segmentPoints[i].Clone();
      i++;
    }

    return result;
  }
}
