package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.chart.shapes.common.drawing.Pen;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.Brush;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.PointStruct2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.Region;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.drawing2.TransformMatrix;

import java.util.ArrayList;

/**
 * Draws the pie slices, records each slice's geometry on its data point, lays out the labels, and
 * draws leader lines from labels back to their slices.
 */
final class PieLabelLayout2 {
  /**
   * Fraction of the pie radius used as the leader line's elbow length; a radius of 80 gives a
   * margin of 4.
   */
  private static float epsilon = 0.05f;
  private static float labelRadiusRatio = 0.6f;

  // Draws an elbowed leader line from the label's nearest edge to the slice anchor point.
  private static void placeConnector(DrawingCanvas canvas, RectangleF2 plotArea,
      ArrayList slices, ContentNode connectorStyle,
      RectangleF2 labelRect, PointStruct2 targetPoint, float margin) {
    if (!connectorStyle.isVisible()) {
      return;
    }

    // Center of the area passed in; layoutSectors passes the bounds of all slice paths. It only
    // decides which way the check point below is nudged.
    PointStruct2 plotCenter = new PointStruct2(plotArea.getX() + plotArea.getWidth() / 2f,
        plotArea.getY() + plotArea.getHeight() / 2f);
    // The clearance check ends one unit farther from the center on each axis than the anchor; ties
    // go right or down. The drawn line still ends exactly at targetPoint.
    PointStruct2 shifted = MathUtil.copy(targetPoint);
    if (targetPoint.getX() < plotCenter.getX()) {
      shifted.setX(shifted.getX() - 1f);
    } else {
      shifted.setX(shifted.getX() + 1f);
    }
    if (targetPoint.getY() < plotCenter.getY()) {
      shifted.setY(shifted.getY() - 1f);
    } else {
      shifted.setY(shifted.getY() + 1f);
    }
    PointStruct2 edgeLeft = new PointStruct2(
        labelRect.getLeft(),
        labelRect.getTop() + labelRect.getHeight() / 2f);
    PointStruct2 edgeTop = new PointStruct2(
        labelRect.getLeft() + labelRect.getWidth() / 2f,
        labelRect.getTop());
    PointStruct2 edgeRight = new PointStruct2(
        labelRect.getRight(),
        labelRect.getTop() + labelRect.getHeight() / 2f);
    PointStruct2 edgeBottom = new PointStruct2(
        labelRect.getLeft() + labelRect.getWidth() / 2f,
        labelRect.getBottom());
    // Zones run clockwise from 1 (right) through 8 (above right); 0 means the anchor lies inside
    // the label, and then nothing is drawn.
    int direction = getRelativePosition(targetPoint, labelRect);

    // When a route is drawn, hits.get(0) is used as its pen; that entry is disposed once after the
    // switch.
    ArrayList hits = new ArrayList();
    int routeIndex = 0;
    ArrayList routePoints = new ArrayList();
    PointStruct2.getEmpty();
    switch (direction)
    {
      // Anchor directly to the right: one elbow out of the right edge, with no fallback. The elbow
      // must not pass the anchor's X, or no line is drawn.
      case 1:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeRight);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() <= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeRight, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        break;
      }

      // Anchor below and to the right: try the right edge first, then the bottom edge.
      case 2:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeRight);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() <= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeRight, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        else
        {
          // Fallback route; the elbow must stay at or above the anchor's Y.
          midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
          routePoints.clear();
          ListUtils.add(routePoints, edgeBottom);
          ListUtils.add(routePoints, midlinePt);
          ListUtils.add(routePoints, shifted);
          if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
              && midlinePt.getY() <= targetPoint.getY())
          {
            PathBuilder segPath = new PathBuilder();
            segPath.addLine(edgeBottom, midlinePt);
            segPath.addLine(midlinePt, targetPoint);
            canvas.drawPath((Pen) hits.get(0), segPath);
            segPath.dispose();
          }
        }
        break;
      }

      case 3:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
        routePoints.clear();
        ListUtils.add(routePoints, edgeBottom);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getY() <= targetPoint.getY())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeBottom, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        break;
      }

      // Anchor below and to the left: left edge first, then bottom edge. For left routes the elbow
      // must stay at or right of the anchor.
      case 4:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeLeft);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() >= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeLeft, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        else
        {
          midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
          routePoints.clear();
          ListUtils.add(routePoints, edgeBottom);
          ListUtils.add(routePoints, midlinePt);
          ListUtils.add(routePoints, shifted);
          if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
              && midlinePt.getY() <= targetPoint.getY())
          {
            PathBuilder segPath = new PathBuilder();
            segPath.addLine(edgeBottom, midlinePt);
            segPath.addLine(midlinePt, targetPoint);
            canvas.drawPath((Pen) hits.get(0), segPath);
            segPath.dispose();
          }
        }
        break;
      }

      case 5:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeLeft);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() >= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeLeft, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        break;
      }

      // Anchor above and to the left: left edge first, then top edge.
      case 6:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeLeft);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() >= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeLeft, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        else
        {
          // Top routes need the elbow at or below the anchor's Y (screen Y grows downward).
          midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
          routePoints.clear();
          ListUtils.add(routePoints, edgeTop);
          ListUtils.add(routePoints, midlinePt);
          ListUtils.add(routePoints, shifted);
          if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
              && midlinePt.getY() >= targetPoint.getY())
          {
            PathBuilder segPath = new PathBuilder();
            segPath.addLine(edgeTop, midlinePt);
            segPath.addLine(midlinePt, targetPoint);
            canvas.drawPath((Pen) hits.get(0), segPath);
            segPath.dispose();
          }
        }
        break;
      }

      case 7:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
        routePoints.clear();
        ListUtils.add(routePoints, edgeTop);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getY() >= targetPoint.getY())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeTop, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        break;
      }

      // Anchor above and to the right: right edge first, then top edge.
      case 8:
      {
        PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
        routePoints.clear();
        ListUtils.add(routePoints, edgeRight);
        ListUtils.add(routePoints, midlinePt);
        ListUtils.add(routePoints, shifted);
        if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
            && midlinePt.getX() <= targetPoint.getX())
        {
          PathBuilder segPath = new PathBuilder();
          segPath.addLine(edgeRight, midlinePt);
          segPath.addLine(midlinePt, targetPoint);
          canvas.drawPath((Pen) hits.get(0), segPath);
          segPath.dispose();
        }
        else
        {
          midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
          routePoints.clear();
          ListUtils.add(routePoints, edgeTop);
          ListUtils.add(routePoints, midlinePt);
          ListUtils.add(routePoints, shifted);
          if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
              && midlinePt.getY() >= targetPoint.getY())
          {
            PathBuilder segPath = new PathBuilder();
            segPath.addLine(edgeTop, midlinePt);
            segPath.addLine(midlinePt, targetPoint);
            canvas.drawPath((Pen) hits.get(0), segPath);
            segPath.dispose();
          }
        }
        break;
      }

      default:
        break;
    }

    if (hits.size() > 0 && hits.get(0) != null)
    {
      ((Pen) hits.get(0)).dispose();
    }
    Object graphics = null;
  }

  // Returns which of the eight zones around the rectangle holds the point, or 0 when it lies inside.
  private static int getRelativePosition(PointStruct2 targetPoint, RectangleF2 rect)
  {
    int relPosition = 0;

    // Comparisons are strict, so an anchor lying exactly on an edge line counts as within that
    // edge's span.
    if (rect.getRight() < targetPoint.getX())
    {
      if (rect.getBottom() < targetPoint.getY())
      {
        return 2;
      }
      if (rect.getTop() > targetPoint.getY())
      {
        return 8;
      }

      return 1;
    }

    if (rect.getLeft() > targetPoint.getX())
    {
      if (rect.getBottom() < targetPoint.getY())
      {
        return 4;
      }
      if (rect.getTop() > targetPoint.getY())
      {
        return 6;
      }

      return 5;
    }

    if (rect.getBottom() < targetPoint.getY())
    {
      return 3;
    }
    if (rect.getTop() > targetPoint.getY())
    {
      return 7;
    }

    return relPosition;
  }

  private static PointStruct2 polarToPoint(double cx, double cy, double angleDeg,
      double radius) {
    // Degrees run counterclockwise with Y up; the Y offset is subtracted for screen coordinates.
    // Java's % keeps the sign, so the result lies in (-2π, 2π). Angle 90 with radius 10 gives (cx,
    // cy - 10).
    double angleRad = angleDeg * 3.141592653589793 / 180.0 % 6.283185307179586;
    double xOff = radius * Math.cos(angleRad);
    double yOff = radius * Math.sin(angleRad);
    return new PointStruct2((float) (cx + xOff), (float) (cy - yOff));
  }

  private static boolean containsRegion(RectangleF2 outer, Region region) {
    RectangleF2 regionBounds = new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
    return containsRect(outer, regionBounds);
  }

  /**
   * True when the first rectangle lies within the second; touching edges count as inside.
   */
  private static boolean containsRect(RectangleF2 outer, RectangleF2 inner) {
    return outer.getLeft() >= inner.getLeft()
        && outer.getRight() <= inner.getRight()
        && outer.getTop() >= inner.getTop()
        && outer.getBottom() <= inner.getBottom();
  }

  // Moves the slice toward its center until its rotated bounds fit the shape, then applies the offset.
  private static PointStruct2 findLabelPosition(ShapeNode3 point,
      RectangleF2 labelBounds, double radialDistance, double polarAngle, double angle) throws Exception {
    ShapeNode shape = point.getParentShape();
    DrawingCanvas canvas = shape.getCanvas();
    Region chartRegion = new Region(0, 0, shape.getWidth(), shape.getHeight());
    // The explosion percentage is the starting distance from the center, as a percent of the
    // half-width.
    float labelScale = point.getExplosion();
    double cx = labelBounds.getX() + labelBounds.getWidth() / 2.0;
    double cy = labelBounds.getY() + labelBounds.getHeight() / 2.0;
    double ellipseRadius = labelBounds.getWidth() / 2.0;
    PointStruct2 labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
        ellipseRadius * labelScale / 100.0);
    RectangleF2 rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
        (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
    rect = rotateBounds(rect, radialDistance, polarAngle);
    if (labelScale > 0f) {
      // Steps one percent toward zero until the rotated box fits in the shape's own area (0, 0,
      // width, height). Zero is the last step, so the loop always ends.
      while (!containsRegion(rect, chartRegion) && labelScale > 0f) {
        labelScale -= 1f;
        labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
            ellipseRadius * labelScale / 100.0);
        rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
            (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
        rect = rotateBounds(rect, radialDistance, polarAngle);
      }
    } else {
      while (!containsRegion(rect, chartRegion) && labelScale < 0f) {
        labelScale += 1f;
        labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
            ellipseRadius * labelScale / 100.0);
        rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
            (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
        rect = rotateBounds(rect, radialDistance, polarAngle);
      }
    }

    TransformMatrix clipRect = new TransformMatrix();
    // These are the offsets from the label's center, not sizes. The canvas translation is rounded
    // to whole units, and it affects everything drawn on the canvas afterward.
    float halfWidth = (float) (labelPos.getX() - cx);
    float halfHeight = (float) (labelPos.getY() - cy);
    clipRect.translate(MathUtil.round(halfWidth), MathUtil.round(halfHeight));
    canvas.applyTransform(clipRect);
    return labelPos;
  }

  private static void layoutSectors(DrawingCanvas canvas, ShapeNode shape,
      Region leadingAreaRect, Worksheet chart) throws Exception {
    shape.initialize();
    int chartIndex = chart.getIndex();
    double total = 0.0;
    DataPointList composites = chart.getShapes();
    // Absolute values, so negative points still take a positive share of the pie.
    for (int i = 0; i < composites.getCount(); i++) {
      total += Math.abs(composites.getEntry(i).getValue());
    }

    double cx = leadingAreaRect.getX() + leadingAreaRect.getWidth() / 2.0;
    double cy = leadingAreaRect.getY() + leadingAreaRect.getHeight() / 2.0;
    // dataStartAngle is always the negation of sliceStartAngle, because one advances by the sweep
    // while the other goes back by it. The first is the drawing angle; the second is used with
    // cos/sin and the flipped Y (cy - y). With firstSliceAngle 0 they are -90 and 90.
    double sliceStartAngle = chart.getFirstSliceAngle() - 90.0F;
    double currentAngle = 0.0;
    double dataStartAngle = 90.0F - chart.getFirstSliceAngle();
    PathBuilder slicePaths = new PathBuilder();
    ArrayList segments = new ArrayList();
    // Shrinks the radius so that exploded slices still fit the plot area.
    double radius = leadingAreaRect.getWidth() / 2.0 / (1.0F + chart.getExplosion() / 100.0F);
    // With a plot width of 200 and a chart explosion of 25, the radius is 100 / 1.25 = 80.
    for (int i = 0; i < composites.getCount(); i++) {
      composites.getDataPoint(i).getEffect();
      double sliceAngle = 0.0;
      sliceAngle = computeAngle(composites.getEntry(i).getValue(), total);
      double midAngle = (dataStartAngle - sliceAngle / 2.0) * 3.141592653589793 / 180.0 % 6.283185307179586;
      ShapeNode3 composite = composites.getDataPoint(i);
      // The per-point explosion pushes the slice center out along its mid-angle; 10 percent of
      // radius 80 moves it by 8.
      double dOuter = radius * (composite.getExplosion() / 100.0F);
      double x = dOuter * Math.cos(midAngle);
      double y = dOuter * Math.sin(midAngle);
      double sliceX = cx + x;
      double sliceY = cy - y;
      RectangleF2 outerRect = new RectangleF2((float) (sliceX - radius),
          (float) (sliceY - radius), (float) (2.0 * radius), (float) (2.0 * radius));
      // A zero sweep is widened after the mid-angle is taken. It still advances both start angles
      // and the stored end angle by 0.001.
      if (sliceAngle == 0.0) {
        sliceAngle = 0.001;
      }
      PathBuilder path = new PathBuilder();
      path.addPie(outerRect.getX(), outerRect.getY(), outerRect.getWidth(), outerRect.getHeight(),
          (float) sliceStartAngle, (float) sliceAngle);
      RectangleF2 sliceBounds = rotateBounds(outerRect, (float) sliceStartAngle, (float) sliceAngle);
      Brush sliceBrush = SurfaceFactory.createSurface(composite.getText(), sliceBounds);
      try {
        // The fill comes before the outline so the outline stays on top. Each brush and pen is
        // released even if drawing throws.
        canvas.fillPath(sliceBrush, path);
      } finally {
        if (sliceBrush != null) {
          sliceBrush.dispose();
        }
      }

      // slicePaths gives the combined bounds used as the leader-line area. segments is handed to
      // the clearance check as the slices to avoid.
      slicePaths.addPath(path, false);
      ListUtils.add(segments, path);
      Pen slicePen = ShapeDrawer2.createPen(composite.getFill2());
      try {
        canvas.drawPath(slicePen, path);
      } finally {
        if (slicePen != null) {
          slicePen.close();
        }
      }

      // X/Y hold the exploded slice center and width/height hold the radius, not a top-left box.
      composite.setBounds(new RectangleF2((float) sliceX, (float) sliceY, (float) radius, (float) radius));
      composite.setStartAngle((float) sliceStartAngle);
      composite.setEndAngle((float) (sliceStartAngle + sliceAngle));
      sliceStartAngle += sliceAngle;
      dataStartAngle -= sliceAngle;
    }

    // The label pass walks the same boundaries again from the first slice.
    double innerStartAngle = 90.0F - chart.getFirstSliceAngle();
    RectangleF2 boundSectors = BitmapDecoder.getBounds(slicePaths);
    for (int i = 0; i < composites.getCount(); i++) {
      ShapeNode3 composite = composites.getDataPoint(i);
      TextFormatState cdmeLabel = composite.getEffect();
      // An empty or all-zero series gives a ratio of 0 instead of a division by zero.
      double valueRatio = total == 0.0 ? 0.0 : Math.abs(composite.getValue()) / total;
      double radialDistance = computeAngle(composites.getEntry(i).getValue(), total);
      double radialDistInner = (innerStartAngle - radialDistance / 2.0) % 360.0;
      double labelAngle = radialDistInner * 3.141592653589793 / 180.0;
      cdmeLabel.angle = labelAngle;
      double explosionRatio = composite.getExplosion() / 100.0F;
      // The anchor sits on the exploded slice's outer arc: with radius 80 and explosion 10 it is
      // 88 from the plot center, 8 for the shift plus 80 for the radius.
      double x = (1.0 + explosionRatio) * radius * Math.cos(labelAngle);
      double y = (1.0 + explosionRatio) * radius * Math.sin(labelAngle);
      double labelX = cx + x;
      double labelY = cy - y;
      RectangleF2 labelBox = cdmeLabel.bounds;
      layoutLabel(canvas, shape, chartIndex, i, valueRatio, labelBox, 0.0);
      // The anchor is set after layoutLabel has run, and it is the point the leader line ends at.
      cdmeLabel.anchorPoint = new PointStruct2((float) labelX, (float) labelY);
      float labelMargin = (float) (radius * epsilon);

      if (chart.hasLeaderLines()) {
        if (cdmeLabel.getPosition() == 9 || cdmeLabel.getPosition() == 0) {
          placeConnector(canvas, boundSectors, segments, chart.getLeaderLines(), labelBox, cdmeLabel.anchorPoint, labelMargin);
        }
      }

      innerStartAngle -= radialDistance;
    }
  }
}
