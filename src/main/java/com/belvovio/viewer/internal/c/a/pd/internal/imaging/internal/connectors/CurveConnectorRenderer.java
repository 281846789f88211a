/*
 * Turns the control points of a curve segment into an absolute point array that starts at the
 * current graphics origin, and appends that array to the path. Points are read as offsets when the
 * segment is not plain, and as absolute values otherwise. A reflected control point is inserted at
 * the start of the curve and after every completed curve triple. When at least two points result,
 * they are published via context.setPoints, for the next curve and for arrowhead placement, and
 * the origin moves to the last point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;

public class CurveConnectorRenderer extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    ActiveBlock curveObject = TypeHelper.cast(item, ActiveBlock.class);
    if (curveObject == null) return;

    PointF2[] segmentPoints = curveObject.getPoints();
    ObjectType graphics = context.getGraphics();
    GraphicsStateBase state = graphics.getState();
    // Copies the origin into a new point rather than keeping the state's object, which is later
    // replaced by setOrigin.
    PointF2 currentPoint = new PointF2(state.getOrigin().getX(), state.getOrigin().getY());
    PointF2[] adjustedPoints;

    if (!curveObject.isPlain()) {
      adjustedPoints = buildSmoothPoints(currentPoint, segmentPoints, context.getPoints());
    } else {
      adjustedPoints = buildPlainPoints(currentPoint, segmentPoints, context.getPoints());
    }

    // A one-point result, such as from an empty segment array in the smooth path, appends nothing
    // and leaves the origin unchanged.
    if (adjustedPoints.length > 1) {
      context.setPoints(adjustedPoints);
      graphics.appendPoints(adjustedPoints);
      state.setOrigin(adjustedPoints[adjustedPoints.length - 1]);
    }
  }

  /**
   * Worked example with four offsets p0 to p3 and origin o: the array has 4 * 3 / 2 + 1 = 7 slots,
   * filled as o, a reflection, o + p0, o + p1, the reflection of slot 2 through slot 3, slot 3 +
   * p2, slot 3 + p3. Offsets are relative to the latest completed end point, which is held in
   * previous.
   */
  private static PointF2[] buildSmoothPoints(PointF2 origin, PointF2[] segmentPoints, PointF2[] existingPoints) {
    PointF2[] result = (PointF2[])(PointF2[])ArrayUtils.toArray(ArrayUtils.newArray(TypeHelper.elementType(PointF2.class), segmentPoints.length * 3 / 2 + 1));
    origin.CloneTo(result[0]);

    if (segmentPoints.length == 0) {
      return result;
    }

    // The first control point mirrors the previous segment's last control point through its end,
    // using the two final points published by the previous curve; with no such points it is the
    // empty point.
    if (existingPoints != null && existingPoints.length > 1) {
      result[1] = extrapolatePoint(ArrayUtils.asCollection(existingPoints), existingPoints.length);
    } else {
      result[1] = PointF2.getEmpty();
    }

    PointF2 previous = origin.Clone();
    int pointIndex = 2;

    for (int i = 0; i < segmentPoints.length; pointIndex++) {
      PointF2 point = segmentPoints[i].Clone();
      result[pointIndex] = new PointF2(point.getX() + previous.getX(), point.getY() + previous.getY());

      // Slots at multiples of three end a curve triple; the end point becomes the new base for
      // offsets, and the next slot is filled with a reflected control point. This is skipped at
      // the final slot, so no point is added past the array.
      if (i > 0 && pointIndex % 3 == 0 && pointIndex < result.length - 1) {
        result[pointIndex].CloneTo(previous);
        pointIndex++;
        result[pointIndex] = extrapolatePoint(ArrayUtils.asCollection(result), pointIndex);
      }
      i++;
    }

    return result;
  }

  /**
   * Same layout as buildSmoothPoints, but the segment points are copied as absolute coordinates,
   * with no accumulation.
   */
  private static PointF2[] buildPlainPoints(PointF2 origin, PointF2[] segmentPoints, PointF2[] existingPoints) {
    PointF2[] result = (PointF2[])(PointF2[])ArrayUtils.toArray(ArrayUtils.newArray(TypeHelper.elementType(PointF2.class), segmentPoints.length * 3 / 2 + 1));
    origin.CloneTo(result[0]);

    if (existingPoints != null && existingPoints.length > 1) {
      result[1] = extrapolatePoint(ArrayUtils.asCollection(existingPoints), existingPoints.length);
    } else {
      result[1] = PointF2.getEmpty();
    }

    int pointIndex = 2;

    for (int i = 0; i < segmentPoints.length; pointIndex++) {
      segmentPoints[i].CloneTo(result[pointIndex]);

      if (i > 0 && pointIndex % 3 == 0 && pointIndex < result.length - 1) {
        pointIndex++;
        result[pointIndex] = extrapolatePoint(ArrayUtils.asCollection(result), pointIndex);
      }
      i++;
    }

    return result;
  }

  // Reflects the point two places before currentIndex through the point just before it.
  private static PointF2 extrapolatePoint(EffectCollection<PointF2> points, int currentIndex) {
    // Example: points (0, 0) then (2, 1) give (4, 2). Passing the array length as currentIndex
    // uses the array's last two points.
    int previousIndex = currentIndex - 2;
    PointF2 first = points.get_Item(previousIndex);
    PointF2 second = points.get_Item(previousIndex + 1);
    float deltaX = second.getX() - first.getX();
    float deltaY = second.getY() - first.getY();
    return new PointF2(second.getX() + deltaX, second.getY() + deltaY);
  }
}
