package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.PathPoint;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.pdf.content.AngleConverter;
import com.belvovio.viewer.internal.pdf.content.ArcShape;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.TransitionShape;

/**
 * Draws line, arc, polyline and path strokes with start and end caps; each cap is painted at its
 * end point and the stroke end is pulled back by the cap's offset.
 */
class LineCapPainter implements ArcTo2 {
  /// <summary>
  ///     Draws the start and end caps of an arc defined by the specified rectangle
  ///     and start and sweep angles, then draws the arc itself.
  /// </summary>
  /// <param name="ifCanvas">Drawing context.</param>
  /// <param name="drawingState"></param>
  /// <param name="oStartCap">The start cap.</param>
  /// <param name="oEndCap">The end cap.</param>
  /// <param name="x">The x-coordinate.</param>
  /// <param name="y">The y-coordinate.</param>
  /// <param name="width">The width.</param>
  /// <param name="height">The height.</param>
  /// <param name="oStartAngle">The start angle.</param>
  /// <param name="oSweepAngle">The sweep angle.</param>
  @Override
  public void drawCurve(final DrawingCanvas ifCanvas, final GraphicsState2 drawingState,
      final SizeF2 oStartCap, final SizeF2 oEndCap,
      final float x, final float y, final float width, final float height,
      final float oStartAngle, final float oSweepAngle) {
    PathBuilder startCap = this.createStartCap(oStartCap, drawingState);
    PathBuilder endCap = this.createStartCap(oEndCap, drawingState);
    PathBuilder startEndCap = this.createEndCap(oStartCap, drawingState);
    PathBuilder endEndCap = this.createEndCap(oEndCap, drawingState);
    final ArcShape arc = new ArcShape();
    arc.setTopLeft(new PointF2(x, y));
    arc.setSize(new TextSize(width, height));
    arc.setStartAngle(oStartAngle);
    arc.setSweepAngle(oSweepAngle);

    final PointF2 ptStartPoint = arc.getStartPoint();
    // Points one degree in from each end; the direction from each of these to its end point is
    // used as the end's tangent angle.
    final PointF2 ptPossible = arc.pointAt((float) AngleConverter.toRadians(-oStartAngle - 1));
    final PointF2 ptPossibleBack =
        arc.pointAt((float) AngleConverter.toRadians(-oStartAngle - oSweepAngle + 1));
    final PointF2 ptEndPoint = arc.getEndPoint();
    double dfStartAngle = Math.atan2(ptStartPoint.getY() - ptPossible.getY(),
        ptStartPoint.getX() - ptPossible.getX());
    double dfEndAngle = Math.atan2(ptEndPoint.getY() - ptPossibleBack.getY(),
        ptEndPoint.getX() - ptPossibleBack.getX());
    // drawCapEnds uses pts[0], pts[1] for the start cap and pts[3], pts[2] for the end cap, and
    // moves them in place.
    final PointF2[] pts = new PointF2[]{ptStartPoint, ptPossible, ptPossibleBack, ptEndPoint};
    this.drawCapEnds(ifCanvas, drawingState, startCap, endCap, startEndCap, endEndCap,
        dfStartAngle, dfEndAngle, oStartCap, oEndCap, 0, 0, pts);
    // The drawn sweep ends at the shifted end point pts[3]: the expression reduces to that point's
    // angle around the centre, in degrees (0.017453292519943295 is pi/180), minus oStartAngle.
    ifCanvas.drawArc(drawingState, x, y, width, height, oStartAngle, oSweepAngle
        - (float) (oStartAngle + oSweepAngle - (Math
        .atan2(arc.getCenter().getY() - pts[3].getY(), arc.getCenter().getX() - pts[3].getX())
        / 0.017453292519943295 + 180)));
  }

  /// <summary>
  ///     Draws series of line segments that connect an array of <see cref="PointF2" />.
  /// </summary>
  /// <param name="ifCanvas">Drawing context.</param>
  /// <param name="drawingState"></param>
  /// <param name="oStartCap">The start cap.</param>
  /// <param name="oEndCap">The end cap.</param>
  /// <param name="pts">Array of <see cref="PointF2" /> that represent the points to connect.</param>
  /// <param name="startCapIndex">Start cap index.</param>
  /// <param name="endCapIndex">End cap index.</param>
  /// <param name="offset">The offset.</param>
  @Override
  public void drawPolyline(final DrawingCanvas ifCanvas, final GraphicsState2 drawingState,
      final SizeF2 oStartCap, final SizeF2 oEndCap,
      PointF2[] pts, final int startCapIndex, final int endCapIndex,
      final float offset) {
    ifCanvas.drawLines(drawingState, pts, startCapIndex, endCapIndex, offset);
  }

  /// <summary>
  ///     Draws a line connecting the two points specified by the coordinate pairs.
  /// </summary>
  /// <param name="k">Drawing context.</param>
  /// <param name="drawingState"></param>
  /// <param name="oStartCap">The start cap.</param>
  /// <param name="oEndCap">The end cap.</param>
  /// <param name="x1">The x-coordinate of the first point.</param>
  /// <param name="y1">The y-coordinate of the first point.</param>
  /// <param name="x2">The x-coordinate of the second point.</param>
  /// <param name="y2">The y-coordinate of the second point.</param>
  @Override
  public void drawArc(final DrawingCanvas k, final GraphicsState2 drawingState,
      final SizeF2 oStartCap, final SizeF2 oEndCap,
      final float x1, final float y1, final float x2, final float y2) {
    PathBuilder startCap = this.createStartCap(oStartCap, drawingState);
    PathBuilder endCap = this.createStartCap(oEndCap, drawingState);
    PathBuilder startEndCap = this.createEndCap(oStartCap, drawingState);
    PathBuilder endEndCap = this.createEndCap(oEndCap, drawingState);
    double dfStartAngle = Math.atan2(y1 - y2, x1 - x2);
    double dfEndAngle = Math.atan2(y2 - y1, x2 - x1);
    final PointF2[] pts = new PointF2[]{new PointF2(x1, y1), new PointF2(x2, y2)};
    this.drawCapEnds(k, drawingState, startCap, endCap, startEndCap, endEndCap, dfStartAngle,
        dfEndAngle, oStartCap, oEndCap, 0, 0, pts);
    k.drawLine(drawingState, pts[0], pts[1]);
  }

  /// <summary>
  ///     Draws a <see cref="PathBuilder" /> with the given caps at its trailing figure.
  /// </summary>
  /// <param name="ifCanvas">Drawing context.</param>
  /// <param name="drawingState"></param>
  /// <param name="oStartCap">The start cap.</param>
  /// <param name="oEndCap">The end cap.</param>
  /// <param name="path">The <see cref="PathBuilder" /> to draw.</param>
  @Override
  public void drawPath(final DrawingCanvas ifCanvas, final GraphicsState2 drawingState,
      final SizeF2 oStartCap, final SizeF2 oEndCap,
      final PathBuilder path) {
    // Null or empty paths draw nothing.
    if (path == null || path.getPointCount() == 0) {
      return;
    }

    final PointF2[] points = this.getTrailingPoints(path);
    // With fewer than two trailing points there is no direction, so the path is drawn without
    // caps.
    if (points == null || points.length < 2) {

      ifCanvas.drawPath(drawingState, path);
      return;
    }

    // fetch start and end cap
    PathBuilder startCap = this.createStartCap(oStartCap, drawingState);
    PathBuilder endCap = this.createStartCap(oEndCap, drawingState);
    PathBuilder startEndCap = this.createEndCap(oStartCap, drawingState);
    PathBuilder endEndCap = this.createEndCap(oEndCap, drawingState);

    // line end angles
    double dfStartAngle;
    double dfEndAngle;

    int capModeFirst = 0;
    int capModeSecond = 0;
    // two point case
    if (2 == points.length) {
      // compute start and end angle (based on line angle)
      dfStartAngle = Math.atan2(points[0].getY() - points[1].getY(), points[0].getX()
          - points[1].getX());
      dfEndAngle = Math.atan2(points[1].getY() - points[0].getY(), points[1].getX()
          - points[0].getX());
      this.drawCapEnds(ifCanvas, drawingState, startCap, endCap, startEndCap, endEndCap,
          dfStartAngle, dfEndAngle, oStartCap, oEndCap, capModeFirst, capModeSecond, points);
    } else {
      // process all point case
      final double[] dfResultAngle = new double[]{0.0};
      final int[] dfResultCapMode = new int[]{0};
      // Three or more points: the first and last three points give each end's angle, so a
      // zero-length first segment can fall back on the next one.
      computeAngle(drawingState, points[0], points[1], points[2], oStartCap,
          dfResultAngle, dfResultCapMode);
      dfStartAngle = dfResultAngle[0];
      capModeFirst = dfResultCapMode[0];


      final int numPoints = points.length;
      final double[] dfEndResultAngle = new double[]{0.0};
      final int[] dfEndResultCapMode = new int[]{0};
      computeAngle(drawingState, points[numPoints - 1], points[numPoints - 2],
          points[numPoints - 3], oEndCap, dfEndResultAngle, dfEndResultCapMode);
      dfEndAngle = dfEndResultAngle[0];
      capModeSecond = dfEndResultCapMode[0];
      this.drawCapEnds(ifCanvas, drawingState, startCap, endCap, startEndCap, endEndCap,
          dfStartAngle, dfEndAngle, oStartCap, oEndCap, capModeFirst, capModeSecond, points);
    }

    // replace end of line with adjusted points
    final PointF2[] tempPoints = path.getPoints();
    // The trailing points are the tail of the path, so the adjusted ones overwrite the last
    // points.length entries and keep their point types.
    System.arraycopy(points, 0, tempPoints, tempPoints.length - points.length, points.length);

    ifCanvas.drawPath(drawingState, new PathBuilder(tempPoints, path.getPointTypes()));
  }

  /**
   * Writes the end's angle into oResultAngle[0] and a cap mode into oResultCapMode[0]: 0 normal, 1
   * short vertical, 2 short horizontal, 3 pt1 equals pt2. Both outputs are left as the caller set
   * them when no branch assigns them.
   */
  private void computeAngle(final GraphicsState2 drawingState, final PointF2 pt1,
      final PointF2 pt2, final PointF2 pt3, final SizeF2 cap,
      final double[] oResultAngle, final int[] oResultCapMode) {
    double dx;
    double dy;
    float offset = 0.0f;

    dx = pt1.getX() - pt2.getX();
    dy = pt1.getY() - pt2.getY();

    // compute offset
    if (cap instanceof PathPoint) {
      final PathPoint pathPoint = (PathPoint) cap;
      final float px = pathPoint.getY();
      // Offset for a PathPoint cap is the getStrokeAlpha value plus twice the cap's Y; other caps
      // give 0, so the short-segment branches below never run for them.
      offset = drawingState.getStrokeAlpha() + px * 2;
    } else if (cap instanceof TransitionShape) {
      offset = drawingState.getStrokeAlpha();
    }

    // check if the first two points have the same position
    if (0 == dx && 0 == dy) {
      // degenerated case
      if (pt2.getX() == pt3.getX() && pt2.getY() < pt3.getY()) {
        oResultAngle[0] = -Math.PI / 2;
      } else if (pt2.getX() == pt3.getX() && pt2.getY() > pt3.getY()) {
        oResultAngle[0] = Math.PI / 2;
      } else if (pt2.getY() == pt3.getY() && pt2.getX() < pt3.getX()) {
        oResultAngle[0] = Math.PI;
      } else if (pt2.getY() == pt3.getY() && pt2.getX() > pt3.getX()) {
        oResultAngle[0] = 0.0;
      }
      oResultCapMode[0] = 3;
    }
    // check segments shorter than the cap offset
    else if (0 == dx && 0 != dy && Math.abs(dy) < offset) {
      oResultAngle[0] = Math.asin(dy / offset);
      oResultCapMode[0] = 1;
    } else if (0 == dy && Math.abs(dx) < offset) {
      oResultAngle[0] = Math.acos(dx / offset);
      oResultCapMode[0] = 2;
    } else {
      oResultAngle[0] = Math.atan2(dy, dx);
    }
  }

  /// <summary>
  ///     Draw line ends.
  /// </summary>
  /// <param name="ifCanvas">The <see cref="DrawingCanvas" /> instance.</param>
  /// <param name="drawingState"></param>
  /// <param name="startCap">The start cap geometry.</param>
  /// <param name="endCap">The end cap geometry.</param>
  /// <param name="startEndCap"></param>
  /// <param name="endEndCap"></param>
  /// <param name="startAngle">The start angle.</param>
  /// <param name="endAngle">The end angle.</param>
  /// <param name="oStartCap">The start cap.</param>
  /// <param name="oEndCap">The end cap.</param>
  /// <param name="capModeStart">The start cap mode.</param>
  /// <param name="capModeEnd">The end cap mode.</param>
  /// <param name="pts">The line points; the end points are adjusted in place.</param>
  private void drawCapEnds(final DrawingCanvas ifCanvas, final GraphicsState2 drawingState,
      final PathBuilder startCap, final PathBuilder endCap,
      final PathBuilder startEndCap,
      final PathBuilder endEndCap, final double startAngle,
      final double endAngle, final SizeF2 oStartCap,
      final SizeF2 oEndCap, final int capModeStart,
      final int capModeEnd, final PointF2[] pts) {
    // Adjusts the end points of pts in place; drawCap gets one-element arrays so it can replace
    // the points.
    PointF2 ptTemp = new PointF2();
    PointF2 ptTemp2 = new PointF2();

    ptTemp = pts[0];
    ptTemp2 = pts[1];
    final PointF2[] tmpTemp = new PointF2[]{ptTemp};
    final PointF2[] tmpTemp2 = new PointF2[]{ptTemp2};
    this.drawCap(ifCanvas, drawingState, startCap, startEndCap, startAngle, oStartCap,
        capModeStart, tmpTemp, tmpTemp2);
    ptTemp = tmpTemp[0];
    ptTemp2 = tmpTemp2[0];
    pts[0] = ptTemp;
    pts[1] = ptTemp2;

    // end cap
    ptTemp = pts[pts.length - 1];
    ptTemp2 = pts[pts.length - 2];
    tmpTemp[0] = ptTemp;
    tmpTemp2[0] = ptTemp2;
    this
        .drawCap(ifCanvas, drawingState, endCap, endEndCap, endAngle, oEndCap, capModeEnd,

            tmpTemp, tmpTemp2);
    ptTemp = tmpTemp[0];
    ptTemp2 = tmpTemp2[0];

    pts[pts.length - 1] = ptTemp;
    pts[pts.length - 2] = ptTemp2;
  }

  /// <summary>
  ///     Draws a cap geometry into a context at a given location and with given angle for line end
  ///     correction.
  /// </summary>
  /// <param name="ifCanvas">The <see cref="DrawingCanvas" /> instance.</param>
  /// <param name="drawingState"></param>
  /// <param name="shape">The cap geometry to fill.</param>
  /// <param name="shape2">The cap geometry to stroke.</param>
  /// <param name="angle">The line's angle to modify end position.</param>
  /// <param name="oLineCap">The line cap with offset info for line shortening.</param>
  /// <param name="capMode">The cap mode.</param>
  /// <param name="ptTemp">The end point.</param>
  /// <param name="ptTemp2">The neighbouring point.</param>
  private void drawCap(final DrawingCanvas ifCanvas, final GraphicsState2 drawingState,
      final PathBuilder shape, final PathBuilder shape2, final double angle,
      final SizeF2 oLineCap, final int capMode, final PointF2[] ptTemp,
      final PointF2[] ptTemp2) {
    // Paints the fill shape and then the stroke shape at ptTemp[0], rotated to angle, then moves
    // the line end back by the cap offset according to capMode.
    float offset;
    float fWholeWidth;
    final PointF2 ptPoint = ptTemp[0];
    final float fAutoCorrectionCoeff = 1f;
    final double dfAngle = angle / 0.017453292519943295;

    // calculate start point correction
    offset = 0;
    if (oLineCap instanceof PathPoint) {
      final PathPoint pathPoint = (PathPoint) oLineCap;
      offset = pathPoint.getY();
      offset += drawingState.getStrokeAlpha();
    } else if (oLineCap instanceof TransitionShape) {
      offset = drawingState.getStrokeAlpha();
    }
    // compute stroke width auto-correction value (auto-correction is applied for widths
    // not greater than 1 point)
    fWholeWidth = drawingState.getStrokeAlpha();
    // Widths of 1 or less are drawn as width 1.
    if (drawingState.getStrokeAlpha() <= 1) {
      fWholeWidth = fAutoCorrectionCoeff;
    }

    if (shape != null) {

      // magnify and rotate first shape according to input angle
      final float fAsbMagnificationRatio = 1000.0f;
      final Matrix2 asbMatr = new Matrix2();
      asbMatr.scale(fWholeWidth * fAsbMagnificationRatio,
          fWholeWidth * fAsbMagnificationRatio);
      asbMatr.rotate((float) (-90.0 + dfAngle));
      shape.transform(asbMatr);


      ifCanvas.scaleTransform((1.0f / fAsbMagnificationRatio), 1.0f / fAsbMagnificationRatio);
      // Translation is applied in the scaled-down space, so the point is multiplied by the same
      // ratio to land on ptPoint.
      ifCanvas.translateTransform(ptPoint.getX() * fAsbMagnificationRatio, ptPoint.getY()
          * fAsbMagnificationRatio);

      final float opacityTmp = drawingState.getStrokeAlpha();
      // The fill is drawn with getStrokeAlpha at 1; the caller's value is put back right after.
      drawingState.setStrokeAlpha(1);
      if (dfAngle == 0) {
        ifCanvas.drawPath(drawingState, shape);
      }
      ifCanvas.fillPath(new SolidBrush2(drawingState.getColorSpace()), shape);
      drawingState.setStrokeAlpha(opacityTmp);
      // restore translation and scale transformation
      ifCanvas.translateTransform(-ptPoint.getX() * fAsbMagnificationRatio, -ptPoint.getY()
          * fAsbMagnificationRatio);
      ifCanvas.scaleTransform(fAsbMagnificationRatio,
          fAsbMagnificationRatio);
    }

    if (shape2 != null) {

      // set transformation sequence for second shape
      final Matrix2 asbMatr = new Matrix2();
      asbMatr.scale(fWholeWidth, fWholeWidth);
      asbMatr.rotate((float) (-90.0 + dfAngle));
      shape2.transform(asbMatr);
      ifCanvas.translateTransform(ptPoint.getX(), ptPoint.getY());

      final int ctrGState = drawingState.getOpacity();
      final int it1 = drawingState.getLineJoin();
      final int it2 = drawingState.getMiterLimit();

      // The cap's own styles replace line join and miter limit for this stroke only; the values
      // read above are written back after it.
      if (oLineCap != null) {

        int ictp = 0;
        int ilj = 0;


        final int[] itactp = new int[]{0};
        final int[] ilj1 = new int[]{0};

        oLineCap.getStyles(itactp, ilj1);
        ictp = itactp[0];
        ilj = ilj1[0];

        drawingState.setBlendMode(ictp);
        drawingState.setLineJoin(ilj);
        drawingState.setMiterLimit(oLineCap.getMiterLimit());
      }

      ifCanvas.drawPath(drawingState, shape2);

      drawingState.setBlendMode(ctrGState);
      drawingState.setLineJoin(it1);
      drawingState.setMiterLimit(it2);

      // restore transformation sequence
      ifCanvas.translateTransform(-ptPoint.getX(), -ptPoint.getY());
    }

    // shift the line end by the cap offset
    switch (capMode) {
      case 3:
      case 0: {
        // Moves the end point back along the angle, e.g. angle 0, offset 4 takes (10, 5) to (6,
        // 5). setX and setY change the point object itself, so pts sees the change.
        ptTemp[0]
            .setX((float) (ptTemp[0].getX() - offset * Math.cos(angle)));
        ptTemp[0]
            .setY((float) (ptTemp[0].getY() - offset * Math.sin(angle)));
        // process second point also in degenerated case
        if (3 == capMode) {
          // Degenerate case: the neighbour becomes the same point object as the end point.
          ptTemp2[0] = ptTemp[0];
        }
        break;
      }
      case 1: {
        // Short segments move only the neighbour, along one axis, and the end point becomes that
        // neighbour.
        ptTemp2[0]
            .setX((float) (ptTemp2[0].getX() - offset * Math.cos(angle)));
        ptTemp[0] = ptTemp2[0];
        break;
      }
      case 2: {
        ptTemp2[0]
            .setY((float) (ptTemp2[0].getY() - offset * Math.sin(angle)));
        ptTemp[0] = ptTemp2[0];
        break;
      }
    }
  }

  /// <summary>
  ///     Create start cap shape.
  /// </summary>
  /// <param name="oLineCap">The line cap.</param>
  /// <param name="drawingState"></param>
  /// <returns>The start cap shape.</returns>
  private PathBuilder createStartCap(final SizeF2 oLineCap,
      final GraphicsState2 drawingState) {
    PathBuilder shape;
    if (oLineCap == null) {
      return null;
    }

    if (oLineCap instanceof PathPoint) {


      final PathPoint pathPoint = (PathPoint) oLineCap;
      if (pathPoint.isSmooth()) {
        shape = new PathBuilder();
        // Weight 0: plain triangle with its tip at the origin, base width X at distance Y.
        if (pathPoint.getWeight() == 0) {
          final PointF2[] arrow = new PointF2[3];
          arrow[0]
              = new PointF2(-pathPoint.getX() / 2, -pathPoint.getY());
          arrow[1] = new PointF2(pathPoint.getX() / 2, -pathPoint.getY());
          arrow[2] = new PointF2(0, 0);
          shape.addPolygon(arrow);
        } else {

          final PointF2[] arr = new PointF2[5];

          // compute smooth arrow angle
          final double angle = Math
              .atan2(pathPoint.getX()
                  / 2, pathPoint.getY());
          // Notched arrow, e.g. X = 4, Y = 4, weight 2: tan(angle) = 0.5, dfHorShift = 3,
          // dfVertShift = 1.5, so the inner points sit at y = -2.5.
          final double dfHorShift = (pathPoint.getX() / 2 - 0.5) / Math.tan(angle);
          final double dfVertShift = dfHorShift * pathPoint.getWeight() / pathPoint.getY();
          arr[0] = new PointF2(-pathPoint.getX() / 2, -pathPoint.getY());
          arr[1] = new PointF2(-0.5f, (float) (-pathPoint.getY() + dfVertShift));
          arr[2] = new PointF2(0.5f, (float) (-pathPoint.getY() + dfVertShift));
          arr[3] = new PointF2(pathPoint.getX() / 2, -pathPoint.getY());
          arr[4] = new PointF2(0, 0);
          shape.addPolygon(arr);
        }

        // For widths of 1 or less the shape is doubled, on top of drawCap's width-1 correction.
        if (drawingState.getStrokeAlpha() <= 1) {
          final Matrix2 scaleMatrix
              = new Matrix2(2, 0, 0, 2, 0, 0);
          shape.transform(scaleMatrix);
        }
        return shape;
      }
      return null;
    }
    if (oLineCap instanceof TransitionShape) {
      shape = ((TransitionShape) oLineCap).getStartNode();
      return shape;
    }

    throw new IllegalArgumentException
        ("You should use ApsCustomLineCap instead of CustomLineCap");
  }

  /// <summary>
  ///     Create end cap shape.
  /// </summary>
  /// <param name="oLineCap">The line cap.</param>
  /// <param name="drawingState"></param>
  /// <returns>The end cap shape.</returns>
  private PathBuilder createEndCap(final SizeF2 oLineCap,
      final GraphicsState2 drawingState) {
    PathBuilder shape;
    if (oLineCap == null) {
      return null;
    }

    if (oLineCap instanceof PathPoint) {
      final PathPoint pathPoint = (PathPoint) oLineCap;

      if (pathPoint.isSmooth()) {
        return  null;
      }
      shape = new PathBuilder();
      shape.addLine(new PointF2(pathPoint.getX() / 2, -pathPoint.getY()),
          new PointF2(0, 0));
      shape.addLine(new PointF2(-pathPoint.getX() / 2, -pathPoint.getY()),
          new PointF2(0, 0));

      if (drawingState.getStrokeAlpha() <= 1) {
        final Matrix2 scaleMatrix
            = new Matrix2(2, 0, 0, 2, 0, 0);
        shape.transform(scaleMatrix);
      }
      return shape;
    }
    if (oLineCap instanceof TransitionShape) {
      shape = ((TransitionShape) oLineCap).getEndNode();
      return shape;
    }

    throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
  }

  /// <summary>
  ///     Returns the points after the last point whose type has both bits 0x81 set,
  ///     or all points when there is none.
  /// </summary>
  /// <param name="shape"></param>
  /// <returns></returns>
  private PointF2[] getTrailingPoints(final PathBuilder shape) {
    PointF2[] points = shape.getPoints();
    for (int counter = shape.getPointCount() - 1;
         counter > 0; counter--) {
      // Both bits 0x01 and 0x80 must be set.
      if (129 == (0x81 & (shape.getPointTypes()[counter] & 0xff))) {
        points = new PointF2[shape.getPointCount() - counter - 1];
        System.arraycopy(shape.getPoints(), counter + 1, points, 0, points.length);
        break;
      }
    }
    return points;
  }
}
