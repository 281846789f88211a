/*
 * Draws pie-family chart series and places their data labels and leader lines. layoutChartSeries
 * picks a drawer from the chart type code: two multi-ring drawers, a pie with a split-off
 * secondary pie, a pie with a split-off stacked bar, and two single-pie paths. The single-pie
 * paths first round percentages with adjustPercentages, then shrink the bounds with
 * layoutPieSeries, then draw. Each drawer sums absolute point values and walks the points in
 * order, carrying a running angle. It fills and strokes each slice and writes the slice's centre,
 * radius and angles back onto the point. Label layout keeps its state on each point's label object
 * (endPoint, startPoint, anchorPoint, baseline, leader points), so later steps read what earlier
 * steps wrote and the call order matters.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.strokes.FillState;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.viewer.internal.render.chart.shapes.common.drawing.Pen;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.Brush;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.PointStruct2;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.Region;
import com.belvovio.viewer.internal.render.chart.shapes.platform.system.drawing.drawing2.TransformMatrix;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Size2;
import java.util.Collections;

// Label helpers for pie charts: overlap tests, overflow measurement, label sizing and drawing,
// and rounding of percentage labels so that they add up to 100%.
/*
 * Spreads apart pie chart labels that crowd each other. Positions change in place on each
 * ItemLabel's endPoint rectangle, and the result depends on the order in which labels are visited.
 */
// Draws the rings of multi-series pie charts and lays out their data labels.
// Draws a pie whose split-off points are gathered into a secondary stacked bar, together with
// the connector lines between them and the data labels of both.
/**
 * Draws the pie slices, records each slice's geometry on its data point, lays out the labels, and
 * draws leader lines from labels back to their slices.
 */
// Lays out and draws pie-style chart slices, their labels and leader lines.
final class PieLabelLayout2 {
    /**
     * Fraction of the pie radius used as the leader line's elbow length; a radius of 80 gives a
     * margin of 4.
     */
    // ratio of the radius used as the minimum leader line length
    private static float epsilon = 0.05F;
    /**
     * Besides its role in arrangeShapes, this value (0.6) is the overlap margin findOverlapGroups
     * uses for a label whose border is visible; the static block at the end assigns both fields
     * the same values again.
     */
    private static float labelRadiusRatio = 0.6F;

    /**
     * Draws one series group only when the registry reports status 0 for this group and chart
     * type; any other status, or a type code outside the listed cases, draws nothing. The member
     * list is fetched on every call but only the two ring drawers read it.
     */
    static void layoutChartSeries(DrawingCanvas canvas, Rectangle2 bounds, ChartContext2 context) throws Exception {
        ShapeNode node = context.getNode();
        List members = node.getSeriesRegistry().getSeries(context.getGroupIndex(), context.getChartType());
        // The status is checked against the same group index and chart type that selected the
        // members, so the gate and the drawing always refer to the same group.
        if (node.getSeriesRegistry().getStatus(context, context.getGroupIndex(), context.getChartType()) == 0) {
            switch (context.getChartType()) {
                // Type 35 draws every member series as a concentric ring around a hole, with the
                // outer ring shifted by each point's explosion.
                case 35:
                    drawPieSeriesRing(canvas, node, bounds, members);
                    break;
                // Type 36 is the same ring drawing, but the outer radius is first reduced to leave
                // room for the first series' explosion.
                case 36:
                    drawDoughnutSeriesRing(canvas, node, bounds, members);
                    break;
                // Type 44 rounds percentages first so that the baseline each label carries is in
                // place before layoutLabel formats the percentage text.
                case 44:
                    adjustPercentages(context.getPoints());
                    // layoutPieSeries may move and shrink the rectangle, so it goes in through a
                    // one-element array and the result is read back; the shrunken bounds then
                    // drive both the secondary text frame and the slices.
                    Rectangle2[] pieExplosionRef = new Rectangle2[] { bounds };
                    layoutPieSeries(canvas, node, pieExplosionRef, context);
                    bounds = pieExplosionRef[0];
                    // The frame receives a new Rectangle2 built from the current values, so it
                    // keeps the size of the pie area as laid out at this point.
                    node.getSecondaryTextFrame().bounds = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    FramePainter.paintNode(canvas, node.getSecondaryTextFrame());
                    // Slices are drawn after the frame is painted, so they appear on top of it.
                    layoutSlices(canvas, node, bounds, context);
                    break;
                // Type 46 splits the points between a main pie and a second pie and draws
                // connector lines between the two.
                case 46:
                    drawPie(canvas, node, bounds, context);
                    break;
                // Type 47 follows the same steps as type 44 but draws through layoutSectors, which
                // explodes a slice by moving its rectangle instead of translating the canvas.
                case 47:
                    adjustPercentages(context.getPoints());
                    Rectangle2[] pieFillRef = new Rectangle2[] { bounds };
                    layoutPieSeries(canvas, node, pieFillRef, context);
                    bounds = pieFillRef[0];
                    node.getSecondaryTextFrame().bounds = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    FramePainter.paintNode(canvas, node.getSecondaryTextFrame());
                    layoutSectors(canvas, node, bounds, context);
                    break;
                // Type 49 splits the points between a pie and a stacked bar on the right.
                case 49:
                    drawSeries(canvas, node, bounds, context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shrinks the ring plot rectangle in place, through a one-element array, to leave space for
     * labels. It acts only when the rectangle is non-empty, the context is a group type and the
     * secondary text frame is enabled; otherwise the bounds are left as they are.
     */
    static void adjustRingBounds(ShapeNode node, Rectangle2[] bounds, ChartContext2 context) {
        if (bounds[0].getWidth() > 0 && bounds[0].getHeight() > 0 && context.isGroupType()) {
            if (node.getSecondaryTextFrame().isEnabled()) {
                // A fixed inset of 9 on every side comes first; the size-based correction below
                // then works on the reduced rectangle.
                int kount = 9;
                bounds[0].setX(bounds[0].getX() + kount);
                bounds[0].setY(bounds[0].getY() + kount);
                bounds[0].setWidth(bounds[0].getWidth() - 2 * kount);
                bounds[0].setHeight(bounds[0].getHeight() - 2 * kount);
                int n = 0;
                // calculate the smallest side of the ellips
                int shortSide = bounds[0].getWidth();
                if (bounds[0].getWidth() > bounds[0].getHeight()) {
                    shortSide = bounds[0].getHeight();
                }
                // calculate the outside correction
                int dx;
                // The correction depends on the shorter side. Example: 200x150 becomes 182x132
                // after the fixed inset; 132 lies in [80, 200), so dx = round(52 / 100 * 7) =
                // round(3.64) = 4. Below 80 the correction is negative and enlarges the rectangle:
                // a short side of 60 gives dx = -truncate(1.2) = -1.
                if (shortSide < 80) {
                    dx = -MathUtils.truncateToInt((double) ((80 - shortSide) / 100.0F * 6.0F));
                } else if (shortSide < 200) {
                    dx = MathUtils.roundToInt((double) ((shortSide - 80) / 100.0F * 7.0F));
                } else {
                    dx = MathUtils.truncateToInt((double) ((shortSide - 80) / 100.0F * 7.0F));
                }
                // The same dx is applied on all four sides, so the centre stays fixed while both
                // sides change by 2 * dx.
                bounds[0].setX(bounds[0].getX() + dx);
                bounds[0].setY(bounds[0].getY() + dx);
                bounds[0].setWidth(bounds[0].getWidth() - 2 * dx);
                bounds[0].setHeight(bounds[0].getHeight() - 2 * dx);
                // keep a minimum size
                int minSize = 10;
                // Width and height are raised to at least 10, but x and y are not moved back, so a
                // clamped rectangle grows to the right and down from its new origin.
                if (bounds[0].getWidth() < minSize)
                    bounds[0].setWidth(minSize);
                if (bounds[0].getHeight() < minSize)
                    bounds[0].setHeight(minSize);
            }
            // Only this path returns early; when the guard fails, control falls out of the if and
            // the bounds stay untouched.
            return;
        }
    }

    /**
     * Draws one pie in three passes over the same points: slice fills, slice outlines and labels
     * with leader lines. Each pass restarts the angle from the rotation, so all three walk
     * identical sweeps. The fill pass stores each slice's centre, radius and start/end angles on
     * its point; the label pass reads the union of the fill paths to route connectors.
     */
    private static void layoutSlices(DrawingCanvas canvas, ShapeNode node, Rectangle2 bounds,
                                     ChartContext2 context) throws Exception {
        int seriesIndex = context.getSeriesIndex();
        // Absolute values are summed, so a negative value takes the same share of the circle as
        // its magnitude.
        double valueTotal = 0.0f;
        // Calculate total sum
        PointList points = context.getPoints();
        for (int i = 0; i < points.getCount(); i++) {
            valueTotal += Math.abs(points.getValueAt(i).getValue());
        }
        // Start angle = rotation
        double currentAngle = context.getRotation() - 90.0f;
        double totalDrawn = 0.0f;
        // The label angle runs the other way from the drawing angle, starting at 90 - rotation and
        // shrinking by each sweep. With polarToPoint subtracting y, it tracks the same slice
        // boundaries as the drawing angle, which grows.
        double labelCurrentAngle = 90 - context.getRotation();
        PathBuilder totalFillPathBuilder = new PathBuilder();
        ArrayList<PathBuilder> sliceFillPathBuilders = new ArrayList<>();
        // The radius leaves room for the largest explosion. Example: width 200 with explosion 25
        // gives 100 / 1.25 = 80, so a slice pushed out by 25% of the radius still reaches only the
        // original half-width.
        double radius = bounds.getWidth() / 2.0d / (1.0f + context.getExplosion() / 100.0f);
        double centerX = bounds.getX() + bounds.getWidth() / 2.0d;
        double centerY = bounds.getY() + bounds.getHeight() / 2.0d;
        // pieBounds is the square around the centre with side 2 * radius; every slice path and arc
        // below uses it.
        RectangleF2 pieBounds = new RectangleF2((float) (centerX - radius), (float) (centerY - radius), (float) (2.0d * radius),
                (float) (2.0d * radius));
        // Shape and fill slices
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            // A zero sweep is replaced by 0.01 in the calls below, so an empty slice still yields
            // a path and a bounding box; the angle bookkeeping keeps the real zero.
            double sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
            PathBuilder sliceFillBuilder = new PathBuilder();
            sliceFillBuilder.addPie(pieBounds.getX(), pieBounds.getY(), pieBounds.getWidth(),
                    pieBounds.getHeight(), (float) currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle));
            // The brush gets the slice's rotated bounding box, so gradients and pictures are
            // fitted to the slice, not to the whole pie.
            RectangleF2 bbox = rotateRectangle(pieBounds, (float) currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle));
            Brush2 br = SurfaceFactory.createSurface(srcPoint.getText(), bbox);
            try {
                GraphicsState graphicsState = canvas.save();
                PointF2 labelCenter = new PointF2((float) centerX, (float) centerY);
                // For an exploded slice, findLabelPosition translates the canvas outward along the
                // slice's middle angle and returns the moved centre; the fill is drawn under that
                // translation and the saved state is then restored.
                if (srcPoint.getExplosion() > 0.0F) {
                    labelCenter = findLabelPosition(srcPoint, pieBounds, currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle), labelCurrentAngle);
                    canvas.fillPath(br, sliceFillBuilder);
                    // Every slice path also goes into the combined path and the per-slice list;
                    // placeConnector later tests leader lines against them.
                    totalFillPathBuilder.addPath(sliceFillBuilder, false);
                    ListUtils.add(sliceFillPathBuilders, sliceFillBuilder);
                    canvas.restore(graphicsState);
                } else {
                    canvas.fillPath(br, sliceFillBuilder);
                    totalFillPathBuilder.addPath(sliceFillBuilder, false);
                    ListUtils.add(sliceFillPathBuilders, sliceFillBuilder);
                }
                // The stored rectangle holds the slice centre (moved for an exploded slice) as x/y
                // and the radius as both width and height, not a true bounding box.
                srcPoint.setBounds(new RectangleF2(labelCenter.getX(), labelCenter.getY(), (float) radius, (float) radius));
                srcPoint.setStartAngle((float) (currentAngle));
                srcPoint.setEndAngle((float) (currentAngle + sweepAngle));
            } finally {
                if (br != null) {
                    br.dispose();
                }
            }
            // The drawing angle and the label angle advance by the same sweep in opposite
            // directions.
            currentAngle += sweepAngle;
            labelCurrentAngle -= sweepAngle;
        }
        // Shape and fill back border of slices
        currentAngle = context.getRotation() - 90.0f;
        totalDrawn = 0.0f;
        PointF2 startPoint = PointF2.empty();
        PointF2 endPoint = PointF2.empty();
        PointF2 center = new PointF2((float) centerX, (float) centerY);
        labelCurrentAngle = 90 - context.getRotation();
        // Set once the first filled, non-exploded slice has been seen, so the centre dot below is
        // painted at most once per pie.
        boolean firstPoint = false;
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            GraphicsState graphicsState = null;
            // The dash pen is created before the try so that finally can dispose it whichever
            // branch draws.
            FillState fillStateDashPen = ShapeDrawer2.createDashPen(srcPoint.getFill2());
            double sweepAngle;
            try {
                sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
                // Only the first slice computes its own start point; later slices reuse the
                // previous slice's end point.
                if (i == 0) {
                    startPoint = polarToPoint(centerX, centerY, labelCurrentAngle, radius);
                }
                // The end point lies on the circle at the slice's far boundary, measured with the
                // label angle convention.
                endPoint = polarToPoint(centerX, centerY, labelCurrentAngle - sweepAngle, radius);
                // For an exploded slice the outline is drawn under the same translation the fill
                // used; the state is restored after the finally block.
                if (srcPoint.getExplosion() > 0.0F) {
                    graphicsState = canvas.save();
                    findLabelPosition(srcPoint, pieBounds, currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle), labelCurrentAngle);
                }
                // A zero-size visible slice is drawn as a single radius line, because an arc of
                // zero sweep would not show.
                if (sweepAngle == 0 && srcPoint.getFill2().isVisible()) {
                    canvas.drawLine(fillStateDashPen, center.getX(), center.getY(), endPoint.getX(), endPoint.getY());
                } else {
                    if (srcPoint.getFill2().isVisible()) {
                        PathBuilder sliceBuilder = new PathBuilder();
                        // A slice covering 360 degrees is drawn as a bare circle, so no radius
                        // lines cross the full pie.
                        if (sweepAngle == 360) {
                            sliceBuilder.addArc(pieBounds, (float) currentAngle, (float) (sweepAngle));
                        } else {
                            sliceBuilder.addLine(center, startPoint);
                            sliceBuilder.addArc(pieBounds, (float) currentAngle, (float) sweepAngle);
                            sliceBuilder.addLine(endPoint, center);
                        }
                        canvas.drawPath(fillStateDashPen, sliceBuilder);
                    }
                }
            } finally {
                if (fillStateDashPen != null)
                    fillStateDashPen.dispose();
            }
            // Paints a 1x1 dot at the centre in the first filled, non-exploded slice's colour;
            // exploded slices are skipped.
            if (!firstPoint && srcPoint.getFill2().isFilled() && srcPoint.getExplosion() <= 0.0F) {
                firstPoint = true;
                canvas.fillPie(new SolidBrush2(srcPoint.getFill2().getColor()), center.getX() - 0.5f, center.getY() - 0.5f, 1.0f, 1.0f, 0.0f, 360.0f);
            }
            // restore the saved state
            if (srcPoint.getExplosion() > 0.0F)
                canvas.restore(graphicsState);
            currentAngle += sweepAngle;
            labelCurrentAngle -= sweepAngle;
            // The end point carries forward, so adjacent slices share one boundary point.
            startPoint = endPoint;
        }
        // Lay-out and draw labels and effects
        double rotation = 90.0F - context.getRotation();
        double totalLabelAngle = 0.0f;
        PointF2[] labelCenters = new PointF2[points.getCount()];
        MathUtils.fillEmpty(labelCenters);
        // The minimum leader line length is a share of the radius: radius 80 times 0.05 gives 4.
        float minLineLength = (float) (radius * epsilon);
        // The union of all slice fills marks the pie area; placeConnector pushes each target point
        // away from this area's centre.
        RectangleF2 totalFillBounds = BitmapDecoder.getBounds(totalFillPathBuilder);
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            ItemLabel effect = srcPoint.getEffect();
            // A hidden label still advances the angle, so the labels after it stay over their own
            // slices.
            if (!effect.isShown()) {
                rotation -= computeAngle(points.getValueAt(i).getValue(), valueTotal);
                continue;
            }
            // Calculate percentage
            double percent = valueTotal == 0 ? 0 : Math.abs(points.getValueAt(i).getValue()) / valueTotal;
            // Calculate sweep angle for current slice
            double sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
            // Center angle radians
            double centerAngle = (rotation - sweepAngle / 2.0f) * Math.PI / 180.0f % (2 * Math.PI);
            // Label center point
            double explosion = srcPoint.getExplosion() / 100.0F;
            // The anchor lies on the slice's outer edge, pushed out by the slice's own explosion:
            // radius 80 and explosion 25 put it 100 from the centre.
            double x = (1.0 + explosion) * radius * Math.cos(centerAngle);
            double y = (1.0 + explosion) * radius * Math.sin(centerAngle);
            // y is subtracted because screen y grows downward while the angle is measured
            // counter-clockwise.
            effect.anchorPoint = new PointF2((float) (centerX + x), (float) (centerY - y));
            // This is the label's own rectangle object, so the rectangle drawn by layoutLabel is
            // also the one placeConnector routes to.
            RectangleF2 labelBounds = effect.labelBounds;
            // ********* LABEL ***********
            layoutLabel(canvas, node, seriesIndex, i, percent, labelBounds, 0.0);
            // ********* CONNECTOR ***********
            if (context.hasLeaderLines()) {
                // A label with a manual x or y position gets no connector from here.
                if (!effect.manualX.isSet() && !effect.manualY.isSet()) {
                    placeConnector(canvas, totalFillBounds, sliceFillPathBuilders, context.getLeaderLinePen(),
                            labelBounds, effect.anchorPoint, minLineLength);
                }
            }
            // The angle advances only for shown labels here; hidden ones were advanced before the
            // continue.
            rotation -= sweepAngle;
        }
    }

    // Draws an elbowed leader line from the label's nearest edge to the slice anchor point.
    private static void placeConnector(DrawingCanvas canvas, RectangleF2 plotArea,
            ArrayList slices, ContentNode connectorStyle,
            RectangleF2 labelRect, PointStruct2 targetPoint, float margin) {
        // An invisible leader line style skips all routing and drawing.
        if (!connectorStyle.isVisible()) {
            return;
        }

        // The centre of the pie area decides which way the test point is nudged.
        PointStruct2 plotCenter = new PointStruct2(plotArea.getX() + plotArea.getWidth() / 2f,
                plotArea.getY() + plotArea.getHeight() / 2f);
        // The copy is moved 1 unit away from the pie centre on each axis and used only in the
        // clearance test, so the route's end does not touch the slice being tested; the drawn line
        // still ends at the real target.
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
        // The midpoints of the label's four edges are the possible start points of the line.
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
        // The zone of the target relative to the label picks which edge the line leaves from; zone
        // 0, a target inside or on the label, draws nothing.
        int direction = getRelativePosition(targetPoint, labelRect);

        // hits is filled by LayoutUtils.checkSegmentsClear; when a route is drawn, its first entry
        // is used as the pen, and it is disposed at the end.
        ArrayList hits = new ArrayList();
        int routeIndex = 0;
        ArrayList routePoints = new ArrayList();
        PointStruct2.getEmpty();
        // Each route is edge midpoint, elbow point one margin out, then target. It is drawn only
        // when the clearance check passes and the elbow does not overshoot the target; corner
        // zones try a second edge if the first fails.
        switch (direction) {
            // Zone 1, target to the right: leave from the right edge and step right by the margin.
            case 1: {
                PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeRight);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                // The overshoot test stops a target closer than the margin from producing a line
                // that doubles back.
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() <= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeRight, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                break;
            }

            // Zone 2, target right and below: try the right edge first, then the bottom edge.
            case 2: {
                PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeRight);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() <= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeRight, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                else {
                    // The fallback reuses the same hits list, so a pen from the second check can
                    // be drawn.
                    midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
                    routePoints.clear();
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeBottom);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                    if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                            && midlinePt.getY() <= targetPoint.getY()) {
                        PathBuilder segPath = new PathBuilder();
                        segPath.addLine(edgeBottom, midlinePt);
                        segPath.addLine(midlinePt, targetPoint);
                        canvas.drawPath((Pen) hits.get(0), segPath);
                        segPath.dispose();
                    }
                }
                break;
            }

            // Zone 3, target below: leave from the bottom edge and step down.
            case 3: {
                PointStruct2 midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeBottom);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getY() <= targetPoint.getY()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeBottom, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                break;
            }

            // Zone 4, target left and below: try the left edge, then the bottom edge.
            case 4: {
                PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeLeft);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() >= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeLeft, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                else {
                    midlinePt = new PointStruct2(edgeBottom.getX(), edgeBottom.getY() + margin);
                    routePoints.clear();
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeBottom);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                    if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                            && midlinePt.getY() <= targetPoint.getY()) {
                        PathBuilder segPath = new PathBuilder();
                        segPath.addLine(edgeBottom, midlinePt);
                        segPath.addLine(midlinePt, targetPoint);
                        canvas.drawPath((Pen) hits.get(0), segPath);
                        segPath.dispose();
                    }
                }
                break;
            }

            // Zone 5, target to the left: leave from the left edge and step left; the overshoot
            // test is mirrored.
            case 5: {
                PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeLeft);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() >= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeLeft, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                break;
            }

            // Zone 6, target left and above: try the left edge, then the top edge.
            case 6: {
                PointStruct2 midlinePt = new PointStruct2(edgeLeft.getX() - margin, edgeLeft.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeLeft);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() >= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeLeft, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                else {
                    midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
                    routePoints.clear();
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeTop);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                    if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                            && midlinePt.getY() >= targetPoint.getY()) {
                        PathBuilder segPath = new PathBuilder();
                        segPath.addLine(edgeTop, midlinePt);
                        segPath.addLine(midlinePt, targetPoint);
                        canvas.drawPath((Pen) hits.get(0), segPath);
                        segPath.dispose();
                    }
                }
                break;
            }

            // Zone 7, target above: leave from the top edge and step up.
            case 7: {
                PointStruct2 midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeTop);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getY() >= targetPoint.getY()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeTop, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                break;
            }

            // Zone 8, target right and above: try the right edge, then the top edge.
            case 8: {
                PointStruct2 midlinePt = new PointStruct2(edgeRight.getX() + margin, edgeRight.getY());
                routePoints.clear();
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeRight);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                        && midlinePt.getX() <= targetPoint.getX()) {
                    PathBuilder segPath = new PathBuilder();
                    segPath.addLine(edgeRight, midlinePt);
                    segPath.addLine(midlinePt, targetPoint);
                    canvas.drawPath((Pen) hits.get(0), segPath);
                    segPath.dispose();
                }
                else {
                    midlinePt = new PointStruct2(edgeTop.getX(), edgeTop.getY() - margin);
                    routePoints.clear();
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, edgeTop);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, midlinePt);
                    com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(routePoints, shifted);
                    if (LayoutUtils.checkSegmentsClear(canvas, routePoints, connectorStyle, slices, hits)
                            && midlinePt.getY() >= targetPoint.getY()) {
                        PathBuilder segPath = new PathBuilder();
                        segPath.addLine(edgeTop, midlinePt);
                        segPath.addLine(midlinePt, targetPoint);
                        canvas.drawPath((Pen) hits.get(0), segPath);
                        segPath.dispose();
                    }
                }
                break;
            }

            // Zone 0, a target inside or on the label, falls through and no line is drawn.
            default:
                break;
        }

        // Only the first entry of hits is disposed, and only when one exists.
        if (hits.size() > 0 && hits.get(0) != null) {
            ((Pen) hits.get(0)).dispose();
        }
        Object graphics = null;
    }

    // Returns which of the eight zones around the rectangle holds the point, or 0 when it lies inside.
    private static int getRelativePosition(PointStruct2 targetPoint, RectangleF2 rect) {
        // Zones, clockwise from the right: 1 right, 2 right-below, 3 below, 4 left-below, 5 left,
        // 6 left-above, 7 above, 8 right-above, 0 inside. All tests are strict, so a point on an
        // edge counts as inside on that axis.
        int relPosition = 0;

        // Right is tested before left and before above/below, so a point past a corner gets the
        // corner zone, not a side zone.
        if (rect.getRight() < targetPoint.getX()) {
            if (rect.getBottom() < targetPoint.getY()) {
                return 2;
            }
            if (rect.getTop() > targetPoint.getY()) {
                return 8;
            }

            return 1;
        }

        if (rect.getLeft() > targetPoint.getX()) {
            if (rect.getBottom() < targetPoint.getY()) {
                return 4;
            }
            if (rect.getTop() > targetPoint.getY()) {
                return 6;
            }

            return 5;
        }

        // Reached only when x lies within the label's horizontal span, so these are the straight
        // above/below cases.
        if (rect.getBottom() < targetPoint.getY()) {
            return 3;
        }
        if (rect.getTop() > targetPoint.getY()) {
            return 7;
        }

        return relPosition;
    }

    /**
     * Converts a counter-clockwise angle in degrees and a radius to a screen point. Example:
     * centre (50, 50), angle 90, radius 10 gives (50, 40), straight up.
     */
    private static PointStruct2 polarToPoint(double cx, double cy, double angleDeg,
            double radius) {
        // The modulo keeps the radian value within one turn of zero; cos and sin give the same
        // result either way.
        double angleRad = angleDeg * 3.141592653589793 / 180.0 % 6.283185307179586;
        double xOff = radius * Math.cos(angleRad);
        double yOff = radius * Math.sin(angleRad);
        // y is subtracted so that positive angles turn counter-clockwise on a y-down screen.
        return new PointStruct2((float) (cx + xOff), (float) (cy - yOff));
    }

    /**
     * Converts the region to a rectangle and applies the containment test below.
     */
    private static boolean containsRegion(RectangleF2 outer, Region region) {
        RectangleF2 regionBounds = new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
        return containsRect(outer, regionBounds);
    }

    /**
     * True when the first rectangle lies entirely within the second, edges touching allowed;
     * findLabelPosition passes the moved slice bounds first and the shape region second.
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
        // Parameters as the callers pass them: labelBounds is the pie square, radialDistance the
        // slice's drawing start angle, polarAngle its sweep, and angle its start in the label
        // convention. The offset uses the shape's own canvas and size.
        ShapeNode shape = point.getParentShape();
        DrawingCanvas canvas = shape.getCanvas();
        Region chartRegion = new Region(0, 0, shape.getWidth(), shape.getHeight());
        // The explosion percentage starts as the distance factor and shrinks toward zero until the
        // slice fits.
        float labelScale = point.getExplosion();
        // The pie centre and radius come from the square passed in.
        double cx = labelBounds.getX() + labelBounds.getWidth() / 2.0;
        double cy = labelBounds.getY() + labelBounds.getHeight() / 2.0;
        double ellipseRadius = labelBounds.getWidth() / 2.0;
        // The moved centre lies on the slice's middle angle at radius * explosion / 100: radius 80
        // and explosion 25 give a 20-unit shift.
        PointStruct2 labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
                ellipseRadius * labelScale / 100.0);
        // A square of the pie's size is placed around the moved centre; its offset uses the
        // half-width on both axes.
        RectangleF2 rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
                (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
        // The moved square is reduced to the slice's rotated bounds before the fit test.
        rect = rotateBounds(rect, radialDistance, polarAngle);
        if (labelScale > 0f) {
            // Each step lowers the explosion by one percentage point and retries. The loop stops
            // when the rotated bounds lie inside the shape or the explosion reaches 0, so a slice
            // that never fits ends up not moved.
            while (!containsRegion(rect, chartRegion) && labelScale > 0f) {
                labelScale -= 1f;
                labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
                        ellipseRadius * labelScale / 100.0);
                rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
                        (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
                rect = rotateBounds(rect, radialDistance, polarAngle);
            }
        } else {
            // A negative explosion is stepped up toward 0 the same way.
            while (!containsRegion(rect, chartRegion) && labelScale < 0f) {
                labelScale += 1f;
                labelPos = polarToPoint(cx, cy, angle - polarAngle / 2.0,
                        ellipseRadius * labelScale / 100.0);
                rect = new RectangleF2((float) (labelPos.getX() - ellipseRadius),
                        (float) (labelPos.getY() - ellipseRadius), labelBounds.getWidth(), labelBounds.getHeight());
                rect = rotateBounds(rect, radialDistance, polarAngle);
            }
        }

        // The canvas is translated by the rounded shift between the pie centre and the moved
        // centre. Callers save the canvas state before this call and restore it after drawing.
        TransformMatrix clipRect = new TransformMatrix();
        float halfWidth = (float) (labelPos.getX() - cx);
        float halfHeight = (float) (labelPos.getY() - cy);
        clipRect.translate(MathUtil.round(halfWidth), MathUtil.round(halfHeight));
        canvas.applyTransform(clipRect);
        // Returns the moved centre, which callers store as the slice's position.
        return labelPos;
    }

    /**
     * Draws a pie in which each exploded slice gets its own rectangle moved outward instead of a
     * canvas translation. Fill and outline are drawn in one pass, then labels and leader lines in
     * a second; each point's centre, radius and angles are written back for later use.
     */
    private static void layoutSectors(DrawingCanvas canvas, ShapeNode shape,
            Region leadingAreaRect, Worksheet chart) throws Exception {
        // The shape is initialised before any drawing.
        shape.initialize();
        int chartIndex = chart.getIndex();
        double total = 0.0;
        // Absolute values are summed so negatives take their magnitude's share.
        DataPointList composites = chart.getShapes();
        for (int i = 0; i < composites.getCount(); i++) {
            total += Math.abs(composites.getEntry(i).getValue());
        }

        double cx = leadingAreaRect.getX() + leadingAreaRect.getWidth() / 2.0;
        double cy = leadingAreaRect.getY() + leadingAreaRect.getHeight() / 2.0;
        // Two angle trackers run side by side: the drawing angle from first slice angle - 90,
        // growing, and the label angle from 90 - first slice angle, shrinking, as in layoutSlices.
        double sliceStartAngle = chart.getFirstSliceAngle() - 90.0F;
        double currentAngle = 0.0;
        double dataStartAngle = 90.0F - chart.getFirstSliceAngle();
        PathBuilder slicePaths = new PathBuilder();
        ArrayList segments = new ArrayList();
        // Shrinks the radius so that exploded slices still fit the plot area.
        double radius = leadingAreaRect.getWidth() / 2.0 / (1.0F + chart.getExplosion() / 100.0F);
        for (int i = 0; i < composites.getCount(); i++) {
            composites.getDataPoint(i).getEffect();
            double sliceAngle = 0.0;
            sliceAngle = computeAngle(composites.getEntry(i).getValue(), total);
            // The middle angle in radians is computed before a zero sweep is replaced, so a zero
            // slice uses its real position.
            double midAngle = (dataStartAngle - sliceAngle / 2.0) * 3.141592653589793 / 180.0 % 6.283185307179586;
            ShapeNode3 composite = composites.getDataPoint(i);
            // The slice moves out by its own explosion percentage of the radius; with no explosion
            // it stays on the centre.
            double dOuter = radius * (composite.getExplosion() / 100.0F);
            double x = dOuter * Math.cos(midAngle);
            double y = dOuter * Math.sin(midAngle);
            double sliceX = cx + x;
            double sliceY = cy - y;
            // Every slice uses a full-size square around its own moved centre, so exploded slices
            // keep the pie's radius.
            RectangleF2 outerRect = new RectangleF2((float) (sliceX - radius),
                    (float) (sliceY - radius), (float) (2.0 * radius), (float) (2.0 * radius));
            // A zero sweep becomes 0.001 so the path and brush bounds stay well defined; the
            // angles still advance by this tiny value.
            if (sliceAngle == 0.0) {
                sliceAngle = 0.001;
            }
            PathBuilder path = new PathBuilder();
            path.addPie(outerRect.getX(), outerRect.getY(), outerRect.getWidth(), outerRect.getHeight(),
                    (float) sliceStartAngle, (float) sliceAngle);
            RectangleF2 sliceBounds = rotateBounds(outerRect, (float) sliceStartAngle, (float) sliceAngle);
            // The brush fits the slice's rotated bounds and is released in finally even when
            // filling fails.
            Brush sliceBrush = SurfaceFactory.createSurface(composite.getText(), sliceBounds);
            try {
                canvas.fillPath(sliceBrush, path);
            } finally {
                if (sliceBrush != null) {
                    sliceBrush.dispose();
                }
            }

            // Each slice path is kept both in the union and in the list; the union sets the
            // connectors' reference centre and the list is passed to the clearance check.
            slicePaths.addPath(path, false);
            com.belvovio.viewer.internal.render.chart.shapes.platform.system.collections.ListUtils.add(segments, path);
            // The outline pen comes from the point's line format and is closed after the stroke.
            Pen slicePen = ShapeDrawer2.createPen(composite.getFill2());
            try {
                canvas.drawPath(slicePen, path);
            } finally {
                if (slicePen != null) {
                    slicePen.close();
                }
            }

            // The stored rectangle holds the moved centre and the radius, matching layoutSlices.
            composite.setBounds(new RectangleF2((float) sliceX, (float) sliceY, (float) radius, (float) radius));
            composite.setStartAngle((float) sliceStartAngle);
            composite.setEndAngle((float) (sliceStartAngle + sliceAngle));
            sliceStartAngle += sliceAngle;
            dataStartAngle -= sliceAngle;
        }

        // The label pass restarts the label angle from 90 - first slice angle.
        double innerStartAngle = 90.0F - chart.getFirstSliceAngle();
        RectangleF2 boundSectors = BitmapDecoder.getBounds(slicePaths);
        for (int i = 0; i < composites.getCount(); i++) {
            ShapeNode3 composite = composites.getDataPoint(i);
            TextFormatState cdmeLabel = composite.getEffect();
            // The percentage uses the point's own value over the absolute total; a zero total
            // gives 0.
            double valueRatio = total == 0.0 ? 0.0 : Math.abs(composite.getValue()) / total;
            double radialDistance = computeAngle(composites.getEntry(i).getValue(), total);
            // The middle angle is kept in degrees here, reduced modulo 360, and converted to
            // radians for the label angle.
            double radialDistInner = (innerStartAngle - radialDistance / 2.0) % 360.0;
            double labelAngle = radialDistInner * 3.141592653589793 / 180.0;
            cdmeLabel.angle = labelAngle;
            // The anchor sits on the slice's outer edge, pushed out by the slice's explosion.
            double explosionRatio = composite.getExplosion() / 100.0F;
            double x = (1.0 + explosionRatio) * radius * Math.cos(labelAngle);
            double y = (1.0 + explosionRatio) * radius * Math.sin(labelAngle);
            double labelX = cx + x;
            double labelY = cy - y;
            RectangleF2 labelBox = cdmeLabel.bounds;
            // The label is drawn at the rectangle already held by the label object, so its
            // position must have been laid out before this method runs.
            layoutLabel(canvas, shape, chartIndex, i, valueRatio, labelBox, 0.0);
            // The anchor is set after the label is drawn; the connector below reads it.
            cdmeLabel.anchorPoint = new PointStruct2((float) labelX, (float) labelY);
            float labelMargin = (float) (radius * epsilon);

            if (chart.hasLeaderLines()) {
                // Only labels in position modes 9 and 0 get a connector.
                if (cdmeLabel.getPosition() == 9 || cdmeLabel.getPosition() == 0) {
                    placeConnector(canvas, boundSectors, segments, chart.getLeaderLines(), labelBox, cdmeLabel.anchorPoint, labelMargin);
                }
            }

            // The label angle shrinks by each slice's sweep, mirroring the drawing pass.
            innerStartAngle -= radialDistance;
        }
    }

    // Draws a pie-of-pie chart: the main pie, the secondary pie made of the split-off points,
    // the connector lines between the two pies and the data labels of all slices.
    private static void drawPie(DrawingCanvas canvas, ShapeNode node, Rectangle2 rect, ChartContext2 context) throws Exception {
                // The layer and order indices act as the horizontal offsets of the left and right
                // pie centres from the plot edges, and as the bases of their radii.
                ShapeNode shapeNode = node;
                ChartContext2 ctx = context;
                final int leftCenter = shapeNode.getLayerIndex();
                final int rightCenter = shapeNode.getOrderIndex();
                shapeNode.getNestingLevel();
                final ShapeNode3 plotArea = ctx.getRenderer();
                // The left pie centre sits leftCenter in from the left edge, and the right pie
                // centre rightCenter in from the right edge, both at mid-height.
                final int centerLeftX = rect.getX() + leftCenter;
                final int centerLeftY = rect.getY() + rect.getHeight() / 2;
                final int centerRightX = rect.getX() + rect.getWidth() - rightCenter;
                final int centerRightY = rect.getY() + rect.getHeight() / 2;
                shapeNode.getChildPanels();
                int seriesIndex = ctx.getIndex6();
                // Points are split into two lists, the main pie and the second pie, each with its
                // values (as magnitudes), its point objects and its total.
                final DataPointList pointsCount = ctx.getShapes();
                int count = pointsCount.getCount();
                final ArrayList<Double> firstDoughnutValues = new ArrayList<Double>();
                final ArrayList<Double> secondDoughnutValues = new ArrayList<Double>();
                final ArrayList<ShapeNode3> firstDoughnutPoint = new ArrayList<ShapeNode3>();
                final ArrayList<ShapeNode3> secondDoughnutShapePoint = new ArrayList<ShapeNode3>();
                double firstDeughnutTotal = 0.0D;
                double secondDoughnutTotal = 0.0D;
                double total = 0.0D;
                // The overall total is the sum of magnitudes; the percentage split mode divides by
                // it.
                for(int m = 0; m < count; m++)
                        total += Math.abs(pointsCount.getDataPoint(m).getValue());
                // Split mode 4 moves exactly the points whose indices are listed in the point
                // array; a null or empty array leaves every point on the main pie.
                if(ctx.getColumnSpan() == 4) {
                        for(int i = 0; i < count; i++) {
                                int ii = 0;
                                // The inner loop scans the index array for i; on a match it moves
                                // the point to the second pie and breaks, leaving ii short of the
                                // array length.
                                while(ctx.getPointArray() != null && ii < ctx.getPointArray().length) {
                                        if(i != ctx.getPointArray()[ii]) {
                                                ii++;
                                                continue;
                                        }
                                        // Points sent to the second pie are marked selected.
                                        pointsCount.getSeriesPoint(i).selected = true;
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                        break;
                                }
                                // A point goes to the main pie only when no index matched, which
                                // the scan signals by ii reaching the array length.
                                if(ctx.getPointArray() == null || ctx.getPointArray().length == 0 || ii == ctx.getPointArray().length) {
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                }
                        }
                } else if(ctx.getColumnSpan() == 3) {
                        // Split mode 3 compares each point's signed share of the total, in
                        // percent, with the scale factor: shares at or above it stay on the main
                        // pie, smaller ones move.
                        for(int i = 0; i < count; i++) {
                                if(((pointsCount.getDataPoint(i).getValue() / total) * 100D) >= ctx.getScaleFactor()) {
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                } else {
                                        pointsCount.getSeriesPoint(i).selected = true;
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                }
                        }
                } else if(ctx.getColumnSpan() == 2) {
                        // Split mode 2 compares the signed value itself with the scale factor.
                        for(int i = 0; i < count; i++) {
                                if(pointsCount.getDataPoint(i).getValue() >= ctx.getScaleFactor()) {
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                } else {
                                        pointsCount.getSeriesPoint(i).selected = true;
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                                        secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                                }
                        }
                } else {
                        // Mode 1 moves the last N points, N being the scale factor capped at the
                        // count; any other mode moves the last third, so 7 points send round(7 /
                        // 3) = 2 to the second pie.
                        int percentage;
                        if(ctx.getColumnSpan() == 1) {
                                percentage = (int)ctx.getScaleFactor();
                                if(percentage > count)
                                        percentage = count;
                        } else {
                                percentage = MathHelper.round((double)(count / 3.0F));
                        }
                        for(int y = 0; y < count; y++) {
                                if(y < count - percentage) {
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(y));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(y).getValue()));
                                        firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(y).getValue());
                                } else {
                                        pointsCount.getSeriesPoint(y).selected = true;
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(y));
                                        com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(y).getValue()));
                                        secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(y).getValue());
                                }
                        }
                }
                // An aggregate slice goes first in the main pie, standing for the whole second
                // pie; its point is the renderer point. With nothing split off it has value 0, is
                // skipped when drawing, and the main total is unchanged.
                if(secondDoughnutValues.size() == 0) {
                        firstDoughnutValues.add(0, 0.0);
                        firstDoughnutPoint.add(0, plotArea);
                } else {
                        firstDoughnutValues.add(0, secondDoughnutTotal);
                        firstDeughnutTotal += secondDoughnutTotal;
                        firstDoughnutPoint.add(0, plotArea);
                }
                double startAngle = 0D;
                // The main pie starts at minus half the aggregate's angle, which centres the
                // aggregate slice on angle 0. Example: aggregate 25 of a total 100 spans 90
                // degrees, so the pie starts at -45 and the aggregate covers -45 to 45. With only
                // the aggregate present, the start is 0.
                startAngle = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
                if(firstDoughnutValues.size() == 1)
                        startAngle = 0;
                double sweepAngle;
                double explosionRadius = 0D;
                // The main radius is leftCenter reduced by the hole percentage: leftCenter 100 and
                // hole 25 give 80.
                double outerRadius = (double)leftCenter / (double)(1 + ctx.getDonutHolePercent() / 100F);
                RectangleF2 outerRectangle = new RectangleF2((float)(centerLeftX - outerRadius), (float)(centerLeftY - outerRadius), (float)(2D * outerRadius), (float)(2D * outerRadius));
                // extraSweep tracks the same boundaries in the label convention and is passed to
                // findLabelPosition as its angle.
                double extraSweep = -startAngle;
                for(int q = 0; q < firstDoughnutValues.size(); q++) {
                        // Zero-value entries are skipped entirely, so they get no bounds and no
                        // angles.
                        if(firstDoughnutValues.get(q) != 0.0D) {
                                if(q == 0) {
                                        // The aggregate slice takes its colour from the node's pen
                                        // selection, set on the renderer point before the brush is
                                        // built.
                                        ArgbColor rangeColor = node.selectPen(ctx.isLocationLocked()).withAlpha(count);
                                        if(plotArea != null)
                                                plotArea.getText().setColor(rangeColor);
                                }
                                ShapeNode3 shapePoint = firstDoughnutPoint.get(q);
                                double angle = computeAngle(firstDoughnutValues.get(q), firstDeughnutTotal);
                                if(angle == 0)
                                        angle = 0.001;
                                PointF2 explosionEndPoint = new PointF2(centerLeftX, centerLeftY);
                                GraphicsState aState = null;
                                // An exploded slice is drawn under findLabelPosition's translation
                                // and its stored centre is the moved one; the saved state is
                                // restored after the fill.
                                if(shapePoint.getExplosion() > 0F) {
                                        aState = canvas.saveState();
                                        PointF2 end = findLabelPosition(shapePoint, outerRectangle, startAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                                        explosionEndPoint = end;
                                }
                                PathBuilder pathBuilder = new PathBuilder();
                                pathBuilder.addPie(outerRectangle.getX(), outerRectangle.getY(), outerRectangle.getWidth(), outerRectangle.getHeight(), (float)startAngle, (float)angle);
                                // The brush is fitted to the sector's bounds; it is released after
                                // the fill on the normal path.
                                RectangleF2 r = sectorBounds(outerRectangle, (float)startAngle, (float)angle);
                                Brush2 shapePointBrush = SurfaceFactory.createSurface(shapePoint.getText(), r);
                                canvas.fillPath(shapePointBrush, pathBuilder);
                                if(shapePointBrush != null) {
                                        shapePointBrush.release();
                                }
                                if(shapePoint.getExplosion() > 0F)
                                        canvas.restoreState(aState);
                                // The stored rectangle holds the slice centre and half the
                                // square's size, i.e. the radius.
                                shapePoint.setBounds(new RectangleF2(explosionEndPoint.getX(), explosionEndPoint.getY(), (outerRectangle.getWidth() / 2F), (outerRectangle.getHeight() / 2F)));
                                // The start and end angles are stored through the margin setters.
                                shapePoint.setLeftMargin((float)startAngle);
                                shapePoint.setTopMargin((float)(startAngle + angle));
                                startAngle += angle;
                                extraSweep -= angle;
                        }
                }
                // The outline pass restarts from the same centred start angle so its slices match
                // the fills.
                sweepAngle = 0D;
                sweepAngle = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
                if(firstDoughnutValues.size() == 1)
                        sweepAngle = 0;
                extraSweep = -sweepAngle;
                for(int q = 0; q < firstDoughnutValues.size(); q++) {
                        if(firstDoughnutValues.get(q) != 0.0D) {
                                ShapeNode3 shapePoint = firstDoughnutPoint.get(q);
                                GraphicsState2 strokePen = ShapeDrawer2.createPen(shapePoint.getFill2());
                                double angle = computeAngle(firstDoughnutValues.get(q).doubleValue(), firstDeughnutTotal);
                                if(angle == 0)
                                        angle = 0.001;
                                GraphicsState aState = null;
                                if(shapePoint.getExplosion() > 0F) {
                                        aState = canvas.saveState();
                                        findLabelPosition(shapePoint, outerRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                                }
                                PathBuilder pathBuilder = new PathBuilder();
                                // A full 360-degree slice is stroked as a bare circle, without
                                // radius lines.
                                if(angle == 360)
                                        pathBuilder.addArc(outerRectangle, (float)sweepAngle, (float)angle);
                                else
                                        pathBuilder.addPie(outerRectangle.getX(), outerRectangle.getY(), outerRectangle.getWidth(), outerRectangle.getHeight(), (float)sweepAngle, (float)angle);
                                canvas.strokePath(strokePen, pathBuilder);
                                if(shapePoint.getExplosion() > 0F)
                                        canvas.restoreState(aState);
                                if(strokePen != null) {
                                        strokePen.dispose();
                                }
                                sweepAngle += angle;
                                extraSweep -= angle;
                        }
                }
                // The second pie's angles start from plus half the aggregate's angle, where the
                // main pie's start is minus that half.
                sweepAngle = 0D;
                sweepAngle = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
                if(firstDoughnutValues.size() == 1)
                        sweepAngle = 0;
                // The second radius is rightCenter reduced by the same hole percentage.
                double secondDoughnutRadius = (double)rightCenter / (double)(1 + ctx.getDonutHolePercent() / 100F);
                RectangleF2 secondRectangle = new RectangleF2((float)(centerRightX - secondDoughnutRadius), (float)(centerRightY - secondDoughnutRadius), (float)(2D * secondDoughnutRadius), (float)(2D * secondDoughnutRadius));
                extraSweep = -sweepAngle;
                // The second pie's slices are sized against the second total, so they fill a full
                // circle however small the split-off values are.
                for(int q = 0; q < secondDoughnutValues.size(); q++) {
                        if(secondDoughnutValues.get(q) != 0.0D) {
                                PointF2 explosionEndPoint = null;
                                GraphicsState aState = null;
                                ShapeNode3 shapePoint = secondDoughnutShapePoint.get(q);
                                double angle = computeAngle(secondDoughnutValues.get(q), secondDoughnutTotal);
                                if(angle == 0)
                                        angle = 0.001;
                                explosionEndPoint = new PointF2(centerRightX, centerRightY);
                                if(shapePoint.getExplosion() > 0F) {
                                        aState = canvas.saveState();
                                        PointF2 end = findLabelPosition(shapePoint, secondRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                                        explosionEndPoint = end;
                                }
                                PathBuilder pathBuilder = new PathBuilder();
                                pathBuilder.addPie(secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight(), (float)sweepAngle, (float)angle);
                                RectangleF2 r = sectorBounds(secondRectangle, (float)sweepAngle, (float)angle);
                                Brush2 b = null;
                                try {
                                        b = SurfaceFactory.createSurface(shapePoint.getText(), r);
                                        canvas.fillPath(b, pathBuilder);
                                } finally {
                                        if(b != null)
                                                b.dispose();
                                }
                                if(shapePoint.getExplosion() > 0F)
                                        canvas.restoreState(aState);
                                shapePoint.setBounds(new RectangleF2(explosionEndPoint.getX(), explosionEndPoint.getY(), secondRectangle.getWidth() / 2F, secondRectangle.getHeight() / 2F));
                                shapePoint.setLeftMargin((float)sweepAngle);
                                shapePoint.setTopMargin((float)(sweepAngle + angle));
                                sweepAngle += angle;
                                extraSweep -= angle;
                        }
                }
                sweepAngle = 0D;
                sweepAngle = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
                if(firstDoughnutValues.size() == 1)
                        sweepAngle = 0;
                extraSweep = -sweepAngle;
                // Each second-pie slice's start and sweep are recorded for the connector lookup
                // below; zero-value slices keep 0 in both arrays.
                double[] startx = new double[secondDoughnutValues.size()];
                double[] sweepEnd = new double[secondDoughnutValues.size()];
                for(int q = 0; q < secondDoughnutValues.size(); q++) {
                        if(secondDoughnutValues.get(q) != 0.0D) {
                                ShapeNode3 shapePoint = secondDoughnutShapePoint.get(q);
                                GraphicsState aState = null;
                                double angle = 0D;
                                GraphicsState2 strokePen = ShapeDrawer2.createPen(shapePoint.getFill2());
                                try {
                                        angle = computeAngle(secondDoughnutValues.get(q).doubleValue(), secondDoughnutTotal);
                                        if(angle == 0)
                                                angle = 0.001;
                                        if(shapePoint.getExplosion() > 0F) {
                                                aState = canvas.saveState();
                                                findLabelPosition(shapePoint, secondRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                                        }
                                        PathBuilder pathBuilder = new PathBuilder();
                                        if(angle == 360)
                                                pathBuilder.addArc(secondRectangle, (float)sweepAngle, (float)angle);
                                        else
                                                pathBuilder.addPie(secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight(), (float)sweepAngle, (float)angle);
                                        canvas.strokePath(strokePen, pathBuilder);
                                        if(shapePoint.getExplosion() > 0F)
                                                canvas.restoreState(aState);
                                } finally {
                                        if(strokePen != null) {
                                                strokePen.release();
                                        }
                                }
                                // The recorded start is taken before the angle advances, so
                                // startx[q] is the slice's own first angle.
                                startx[q] = sweepAngle;
                                sweepEnd[q] = angle;
                                sweepAngle += angle;
                                extraSweep -= angle;
                        }
                }
                // With nothing split off, the second pie's square is filled dark grey and outlined
                // in black.
                if(secondDoughnutValues.size() == 0) {
                        canvas.fillRectangle(new SolidBrush2(ArgbColor.fromRgb(64, 64, 64)), secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight());
                        canvas.strokeRectangle(new GraphicsState2(ArgbColor.fromRgb(0, 0, 0), 3F), secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight());
                }
                // Connector lines are drawn only with auto spacing on, a non-zero main total and
                // at least one split-off point.
                if(ctx.isAutoSpacing() == true) {
                        if(firstDeughnutTotal != 0 && secondDoughnutValues.size() > 0) {
                                // When the aggregate slice spans more than half the circle, the
                                // connectors are built from one angle shared by both circles.
                                // Otherwise they start at the aggregate slice's two boundary
                                // points.
                                if(Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 2 * Math.PI > Math.PI) {
                                        // The shared angle comes from the difference between the
                                        // main radius and rightCenter over the distance between
                                        // the centres; its positive and negative forms give the
                                        // upper and lower lines.
                                        double firstPointLine = Math.acos((outerRadius - rightCenter) / (centerRightX - centerLeftX));
                                        PointF2 p1 = new PointF2((float)(centerLeftX + outerRadius * Math.cos(firstPointLine)), (float)(centerLeftY - outerRadius * Math.sin(firstPointLine)));
                                        PointF2 p2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(firstPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(firstPointLine)));
                                        PointF2 n1 = new PointF2((float)(centerLeftX + outerRadius * Math.cos(-firstPointLine)), (float)(centerLeftY - outerRadius * Math.sin(-firstPointLine)));
                                        PointF2 n2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(-firstPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(-firstPointLine)));
                                        // When the aggregate slice is exploded, both left end
                                        // points move right by its explosion share of the main
                                        // radius.
                                        if(plotArea.getExplosion() > 0) {
                                                float explosionOffset = (float)(outerRadius * plotArea.getExplosion() / 100.0);
                                                p1.setX(p1.getX() + explosionOffset);
                                                n1.setX(n1.getX() + explosionOffset);
                                        }
                                        // The second-pie slice that the lower end point lands on
                                        // is looked up from the recorded starts and sweeps. If
                                        // that slice is exploded, the end point moves along the
                                        // slice's middle angle by its explosion share.
                                        int secondIndex = findSectorIndex(startx, sweepEnd, firstPointLine * 180 / Math.PI);
                                        // The point index is offset by the main list's size minus
                                        // one, because that list holds the aggregate as an extra
                                        // first entry.
                                        ShapeNode3 shape2 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex);
                                        if(shape2.getExplosion() > 0) {
                                                float explosionOffset = (float)(secondDoughnutRadius * shape2.getExplosion() / 100.0);
                                                double angt = ((360.0 - (double)startx[secondIndex] - (double)((double)sweepEnd[secondIndex] / 2)) * Math.PI / 180) % (2 * Math.PI);
                                                n2.setX(n2.getX() + (float)(explosionOffset * Math.cos(angt)));
                                                n2.setY(n2.getY() - (float)(explosionOffset * Math.sin(angt)));
                                        }
                                        int secondIndex2 = findSectorIndex(startx, sweepEnd, 360 - firstPointLine * 180 / Math.PI);
                                        ShapeNode3 shape3 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex2);
                                        if(shape3.getExplosion() > 0) {
                                                float explosionOffset = (float)(secondDoughnutRadius * shape3.getExplosion() / 100.0);
                                                double angt = ((360.0 - (double)startx[secondIndex2] - (double)((double)sweepEnd[secondIndex2] / 2)) * Math.PI / 180) % (2 * Math.PI);
                                                p2.setX(p2.getX() + (float)(explosionOffset * Math.cos(angt)));
                                                p2.setY(p2.getY() - (float)(explosionOffset * Math.sin(angt)));
                                        }
                                        // Both lines use the data-label line format of the
                                        // context.
                                        ShapeDrawer2.drawSegment(canvas, p1, p2, ctx.getDataLabels2());
                                        ShapeDrawer2.drawSegment(canvas, n1, n2, ctx.getDataLabels2());
                                } else {
                                        // Here the lines start at the aggregate slice's two
                                        // boundary points, at plus and minus half its angle.
                                        double firstPointLine = 0D;
                                        firstPointLine = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * Math.PI;
                                        if(firstDoughnutValues.size() == 1)
                                                firstPointLine = 0;
                                        // radiusLine is the distance from the upper boundary point
                                        // to the second pie's centre.
                                        double radiusLine = Math.sqrt(Math.pow((centerLeftY - outerRadius * Math.sin(firstPointLine)) - centerRightY, 2) + Math.pow((centerLeftX + outerRadius * Math.cos(firstPointLine)) - centerRightX, 2));
                                        // The second circle's end angle adds the direction towards
                                        // the boundary point to acos of the second radius over
                                        // that distance.
                                        double secondPointLine = Math.acos((centerRightX - (centerLeftX + (outerRadius * Math.cos(firstPointLine)))) / radiusLine) + (Math.acos(secondDoughnutRadius / radiusLine));
                                        PointF2 p1 = new PointF2((float)(centerLeftX + (outerRadius * Math.cos(firstPointLine))), (float)(centerLeftY - outerRadius * Math.sin(firstPointLine)));
                                        PointF2 p2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(Math.PI - secondPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(Math.PI - secondPointLine)));
                                        PointF2 n1 = new PointF2((float)(centerLeftX + (outerRadius * Math.cos(-firstPointLine))), (float)(centerLeftY - outerRadius * Math.sin(-firstPointLine)));
                                        PointF2 n2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(secondPointLine + Math.PI)), (float)(centerRightY - secondDoughnutRadius * Math.sin(secondPointLine + Math.PI)));
                                        if(plotArea.getExplosion() > 0) {
                                                float explosionOffset = (float)(outerRadius * plotArea.getExplosion() / 100.0);
                                                p1.setX(p1.getX() + explosionOffset);
                                                n1.setX(n1.getX() + explosionOffset);
                                        }
                                        int secondIndex = findSectorIndex(startx, sweepEnd, secondPointLine * 180 / Math.PI);
                                        ShapeNode3 shape2 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex);
                                        if(shape2.getExplosion() > 0) {
                                                float explosionOffset = (float)(secondDoughnutRadius * shape2.getExplosion() / 100.0);
                                                double angt = ((360.0 - (double)startx[secondIndex] - (double)((double)sweepEnd[secondIndex] / 2)) * Math.PI / 180) % (2 * Math.PI);
                                                n2.setX(n2.getX() + (float)(explosionOffset * Math.cos(angt)));
                                                n2.setY(n2.getY() - (float)(explosionOffset * Math.sin(angt)));
                                        }
                                        int secondIndex2 = findSectorIndex(startx, sweepEnd, (360 - secondPointLine * 180 / Math.PI));
                                        ShapeNode3 shape3 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex2);
                                        if(shape3.getExplosion() > 0) {
                                                float explosionOffset = (float)(secondDoughnutRadius * shape3.getExplosion() / 100.0);
                                                double angt = ((360.0 - (double)startx[secondIndex2] - (double)((double)sweepEnd[secondIndex2] / 2)) * Math.PI / 180) % (2 * Math.PI);
                                                p2.setX(p2.getX() + (float)(explosionOffset * Math.cos(angt)));
                                                p2.setY(p2.getY() - (float)(explosionOffset * Math.sin(angt)));
                                        }
                                        ShapeDrawer2.drawSegment(canvas, p1, p2, ctx.getDataLabels2());
                                        ShapeDrawer2.drawSegment(canvas, n1, n2, ctx.getDataLabels2());
                                }
                        }
                }
                // The label pass covers both lists in order, main pie first, and places each label
                // around its slice's middle angle.
                TextFormatState fmt = ctx.getTextFrame2();
                ShapeNode3 s;
                TextSize size;
                double currentPercentage = 0D;
                // Label angles here run counter-clockwise in degrees, starting at plus half the
                // aggregate angle, the mirror of the drawing start.
                currentPercentage = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 180;
                if(firstDoughnutValues.size() == 1)
                        currentPercentage = 0;
                double startingPointDegree = 0D;
                // The node's second value caps the label height passed to the measurement.
                float lineSpacing = node.getSecondValue();
                for(int q = 0; q < firstDoughnutValues.size() + secondDoughnutValues.size(); q++) {
                        s = null;
                        if(q < firstDoughnutValues.size()) {
                                s = firstDoughnutPoint.get(q);
                        } else {
                                s = secondDoughnutShapePoint.get(q - firstDoughnutValues.size());
                        }
                        // The aggregate label uses point index -1, so it is formatted with the
                        // default category name and the value passed in.
                        int pointIndex = s.indexInParent();
                        if(q == 0)
                                pointIndex = -1;
                        double angle = 0D;
                        double offsetPercentage = 0D;
                        if(s != null) {
                                fmt = s.getEffect();
                                offsetPercentage = s.getExplosion() / 100F;
                        }
                        double sectionPercent = 0D;
                        double angle1 = 0D;
                        double sweepAngle1 = 0D;
                        float baseSize = 0F;
                        // Bold labels get 17.5% of the node's first value as their width limit,
                        // others 20%.
                        if(fmt.getContextInternal().getFontInfo().isBold())
                                baseSize = node.getFirstValue() * 0.175F;
                        else
                                baseSize = node.getFirstValue() * 0.2F;
                        double offsetPercentage1 = 0D;
                        double radius = 0D;
                        double originPercentage = 0D;
                        // Label percentages are shares of the overall total, while the angles use
                        // the total of the label's own pie.
                        if(q < firstDoughnutValues.size()) {
                                sectionPercent = total == 0 ? 0 : firstDoughnutValues.get(q) / total;
                                angle = firstDeughnutTotal == 0 ? 0 : firstDoughnutValues.get(q) / firstDeughnutTotal * 360D;
                                radius = outerRadius;
                                originPercentage = outerRadius;
                                offsetPercentage1 = originPercentage * offsetPercentage;
                        } else {
                                sectionPercent = total == 0 ? 0 : secondDoughnutValues.get(q - firstDoughnutValues.size()) / total;
                                // On reaching the first second-pie label, the angle restarts at
                                // minus half the aggregate angle.
                                if(q == firstDoughnutValues.size()) {
                                        currentPercentage = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 180;
                                        if(firstDoughnutValues.size() == 1)
                                                currentPercentage = 0;
                                }
                                angle = secondDoughnutTotal == 0 ? 0 : secondDoughnutValues.get(q - firstDoughnutValues.size()) / secondDoughnutTotal * 360D;
                                radius = originPercentage = secondDoughnutRadius;
                                originPercentage = secondDoughnutRadius;
                                offsetPercentage1 = originPercentage * offsetPercentage;
                        }
                        size = new TextSize(0F, 0F);
                        // The aggregate's value is passed along for index -1 labels.
                        size = computeSize2(canvas, node.getChildPanels(), seriesIndex, pointIndex, sectionPercent, baseSize, lineSpacing, firstDoughnutValues.get(0));
                        // Zero-angle labels are skipped, except the aggregate's.
                        if(angle != 0 || q == 0) {
                                // The label sits at the slice's middle angle, reduced modulo 360.
                                startingPointDegree = (currentPercentage - ((double)angle / 2)) % 360;
                                double startingPoint = (startingPointDegree * Math.PI / 180);
                                double point1X = 0D;
                                double point1Y = 0D;
                                // The line spacing value selects the label position: 1 centres the
                                // text halfway out, 3 places it just inside the edge at 0.97 of
                                // the radius, and any other value places it just outside at 1.03.
                                switch(fmt.getLineSpacing()) {
                                        case 1 :
                                                point1X = offsetPercentage1 + (radius * 0.5);
                                                point1X = point1X * Math.cos(startingPoint);
                                                point1Y = offsetPercentage1 + (radius * 0.5);
                                                point1Y = point1Y * Math.sin(startingPoint);
                                                point1X -= size.getWidth() / 2F;
                                                point1Y += size.getHeight() / 2F;
                                                break;
                                        case 3 :
                                                point1X = offsetPercentage1 + radius * 0.97;
                                                point1X = point1X * Math.cos(startingPoint);
                                                point1Y = offsetPercentage1 + radius * 0.97;
                                                point1Y = point1Y * Math.sin(startingPoint);
                                                double[] pt = new double[] { point1X };
                                                double[] pt1 = new double[] { point1Y };
                                                adjustLabelOffsetAlt(pt, pt1, startingPointDegree, size);
                                                point1X = pt[0];
                                                point1Y = pt1[0];
                                                break;
                                        default :
                                                point1X = offsetPercentage1 + radius * 1.03;
                                                point1X = point1X * Math.cos(startingPoint);
                                                point1Y = offsetPercentage1 + radius * 1.03;
                                                point1Y = point1Y * Math.sin(startingPoint);
                                                double[] pt11 = new double[] { point1X };
                                                double[] pt2 = new double[] { point1Y };
                                                adjustLabelOffset(pt11, pt2, startingPointDegree, size);
                                                point1X = pt11[0];
                                                point1Y = pt2[0];
                                                // Mode 9 recomputes the outside position with the
                                                // label's own rotation and distance offset unless
                                                // those are fixed.
                                                if(fmt.getLineSpacing() == 9) {
                                                        double angle2 = startingPoint;
                                                        if(!fmt.getContextInternal().isRotationFixed())
                                                                angle2 = (angle2 - fmt.getContextInternal().getRotation() * Math.PI / 180) % (2 * Math.PI);
                                                        double offset = offsetPercentage1 + radius * 1.03;
                                                        if(!fmt.getContextInternal().isPositionFixed()) {
                                                                // The distance offset is applied as a fraction of
                                                                // radius / 500: radius 100 with an offset of 50
                                                                // moves the label 10 further out.
                                                                offset += (radius * (double)fmt.getContextInternal().getOffsetPercent() / 500F);
                                                        }
                                                        point1X = offset * Math.cos(angle2);
                                                        point1Y = offset * Math.sin(angle2);
                                                        pt11 = new double[] { point1X };
                                                        pt2 = new double[] { point1Y };
                                                        adjustLabelOffset(pt11, pt2, startingPointDegree, size);
                                                        point1X = pt11[0];
                                                        point1Y = pt2[0];
                                                }
                                                break;
                                }
                                double x = 0D;
                                double y = 0D;
                                // The offset is relative to the centre of the label's pie; y is
                                // subtracted for the y-down screen.
                                if(q < firstDoughnutValues.size()) {
                                        x = centerLeftX + point1X;
                                        y = centerLeftY - point1Y;
                                } else {
                                        x = centerRightX + point1X;
                                        y = centerRightY - point1Y;
                                }
                                drawLabel(canvas, node, seriesIndex, pointIndex, sectionPercent, new RectangleF2((float)x, (float)y, size.getWidth(), size.getHeight()), firstDoughnutValues.get(0));
                                // The angle advances only for labels that were placed.
                                currentPercentage -= angle;
                        }
                }
        }

    /**
     * Returns the first slice whose range (start, end] contains the angle. end is the start plus
     * the sweep, the sweep alone taken modulo 360. If nothing matches, the angle plus 360 is
     * tried, and 0 is returned as a last resort. Example: starts {0, 90}, sweeps {90, 270}, angle
     * -30 misses, 330 lies in (90, 360], so the result is 1.
     */
    private static int findSliceIndex(double[] starts, double[] sweeps, double angle) {
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = starts[i] + sweeps[i] % 360;
            if (angle > start && angle <= end) {
                return i;
            }
        }

        double normalized = 360.0 + angle;
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = starts[i] + sweeps[i] % 360;
            if (normalized > start && normalized <= end) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Draws a pie whose split-off points form a stacked bar on the right. The point split and the
     * aggregate slice work as in drawPie. Slices are filled, then outlined; then come the bar
     * segments, the connector lines from the aggregate slice to the bar's top and bottom, and
     * finally the pie and bar labels.
     */
    private static void drawSeries(DrawingCanvas canvas, ChartModel ctx, Rectangle2 bounds, ChartContext2 chartLayoutFrame2) throws Exception {
        // The layer index sets the pie centre's offset from the left edge and its radius base; the
        // order index sets the bar's width and half its height.
        int actualSize = ctx.getLayerIndex();
        int width = ctx.getOrderIndex();
        ctx.getNestingLevel();
        SeriesPoint seriesPtLayout2 = chartLayoutFrame2.getRenderer();
        int x1 = bounds.getX() + actualSize;
        int y1 = bounds.getY() + bounds.getHeight() / 2;
        // The bar's left edge sits width in from the right edge; y2 is its vertical centre.
        int x2 = bounds.getX() + bounds.getWidth() - width;
        int y2 = bounds.getY() + bounds.getHeight() / 2;

        ctx.getChildPanels();
        int isFirstSeries = chartLayoutFrame2.getIndex6();
        PointList seriesPointCollection = chartLayoutFrame2.getShapes();
        int seriesPointCount = seriesPointCollection.getCount();
        ArrayList<Double> pieValues = new ArrayList<Double>();
        ArrayList<Double> ringValues = new ArrayList<Double>();
        ArrayList<SeriesPoint> pieSeriesPoint = new ArrayList<SeriesPoint>();
        ArrayList<SeriesPoint> ringSeriesPoint = new ArrayList<SeriesPoint>();
        double pieTotal = 0.0D; // total number in the pie
        double ringTotal = 0.0D; // total number in the ring
        double totalValue = 0.0D;
        // The overall total of magnitudes is the base for the percentage split mode and for label
        // percentages.
        for (int i = 0; i < seriesPointCount; i++) {
            totalValue += Math.abs(seriesPointCollection.getItem(i).getValue());
        }

        // Split modes: 4 takes listed indices, 3 a percentage threshold, 2 a value threshold, 1
        // the last N points, and any other value the last third.
        if (chartLayoutFrame2.getColumnSpan() == 4)
        {
            for (int i = 0; i < seriesPointCount; i++) {
                boolean flag = false;
                for (int j = 0; chartLayoutFrame2.getPointArray() != null && j < chartLayoutFrame2.getPointArray().length; j++) {
                    if (i == chartLayoutFrame2.getPointArray()[j]) {
                        flag = true;
                        seriesPointCollection.getMutableItem(i).selected = true;
                        com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                        com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                        ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                        break;
                    }
                }

                if (chartLayoutFrame2.getPointArray() == null || chartLayoutFrame2.getPointArray().length == 0 || !flag) {
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else if (chartLayoutFrame2.getColumnSpan() == 3) {
            // The threshold compares the signed share of the overall total, in percent, with the
            // scale factor.
            for (int i = 0; i < seriesPointCount; i++) {
                double value = (double)seriesPointCollection.getItem(i).getValue() / totalValue * 100.0D;
                if (value >= (double)chartLayoutFrame2.getScaleFactor()) {
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));


                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else if (chartLayoutFrame2.getColumnSpan() == 2) {
            for (int i = 0; i < seriesPointCount; i++) {
                if (seriesPointCollection.getItem(i).getValue() >= chartLayoutFrame2.getScaleFactor()) {
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));


                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else {
            int k;
            // N is the scale factor capped at the point count.
            if (chartLayoutFrame2.getColumnSpan() == 1) {
                k = (int) chartLayoutFrame2.getScaleFactor();
                if (k > seriesPointCount) {
                    k = seriesPointCount;
                }
            } else {
                k = MathUtil.roundToInt((double) (seriesPointCount / 3.0f));
            }

            for (int i = 0; i < seriesPointCount; i++) {
                if (i < seriesPointCount - k) {
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        }

        // The aggregate entry goes first in the pie; its value is the bar total, or 0 when nothing
        // was split off.
        if (ringValues.size() == 0) {
            pieValues.add(0, 0.0D);
            pieSeriesPoint.add(0, seriesPtLayout2);
        } else {
            pieValues.add(0, ringTotal);
            pieTotal += ringTotal;
            pieSeriesPoint.add(0, seriesPtLayout2);
        }

        // The pie starts at minus half the aggregate's angle so the aggregate slice is centred on
        // angle 0, facing the bar.
        double startAngle = (pieTotal == 0.0D) ? 0.0D : (-Math.abs(pieValues.get(0))) / pieTotal * 360.0D / 2.0D; // half the first slice
        if (pieValues.size() == 1) {
            startAngle = 0.0D;
        }

        double sweepAngle = 0.0D;
        // The pie radius is the layer index reduced by the scale percentage: 100 with 25 gives 80.
        double s5 = (double) actualSize / (1.0F + chartLayoutFrame2.getScale() / 100.0f);
        RectangleF2 r = new RectangleF2((float)((double)x1 - s5), (float)((double)y1 - s5), (float)(2.0D * s5), (float)(2.0D * s5)); // the bounds of the circle
        // startAngle2 is the same boundary in the label convention and is passed to
        // findLabelPosition.
        double startAngle2 = -startAngle;
        for (int i = 0; i < pieValues.size(); i++) {
            if (pieValues.get(i).doubleValue() != 0.0D) {
                // The aggregate slice takes the node's selected pen colour for the point count.
                if (i == 0) {
                    ArgbColor color2 = ctx.selectPen(chartLayoutFrame2.isLocationLocked()).getColor(seriesPointCount);
                    if (seriesPtLayout2 != null) {
                        seriesPtLayout2.getText().setColor(color2);
                    }
                }

                SeriesPoint adL = pieSeriesPoint.get(i);
                sweepAngle = computeAngle(pieValues.get(i).doubleValue(), pieTotal);

                if (sweepAngle == 0.0D) {
                    sweepAngle = 0.001D;
                }

                PointF2 point1 = new PointF2(x1, y1);
                GraphicsState gstate = null;
                if (adL.getExplosion() > 0.0F) {
                    gstate = canvas.saveState();

                    // An exploded slice is drawn under findLabelPosition's translation, and its
                    // stored centre is the moved one.
                    point1 = findLabelPosition(adL, r, startAngle, (float)((sweepAngle == 0.0D) ? 0.01D : sweepAngle), startAngle2);

                }

                PathBuilder p = new PathBuilder();
                // Each slice is added to the path as a chord over the pie square.
                p.addChord(r.getX(), r.getY(), r.getWidth(), r.getHeight(), (float) startAngle, (float) sweepAngle);

                rotateBounds(r, (float) startAngle, (float) sweepAngle);

                // The brush is fitted to the bounds of the slice path.
                Brush2 brush2 = SurfaceFactory.createSurface(adL.getText(), BitmapDecoder.toBounds(p));
                canvas.fillPath(brush2, p);
                if (brush2 != null) {
                    brush2.dispose();
                }

                if (adL.getExplosion() > 0.0F) {
                    // restore state;
                    canvas.restoreState(gstate);
                }

                // The stored rectangle holds the slice centre and half the square, i.e. the
                // radius; the angles go into the margin setters.
                adL.setBounds(new RectangleF2(point1.getX(), point1.getY(), r.getWidth() / 2.0F, r.getHeight() / 2.0F));

                adL.setLeftMargin((float) startAngle);
                adL.setTopMargin((float) (startAngle + sweepAngle));

                startAngle += sweepAngle;
                startAngle2 -= sweepAngle;
            }
        }


        // The outline pass restarts from the same centred start so it matches the fills; the
        // aggregate's line colour is set to black first.
        double startAngle7 = (pieTotal == 0.0D) ? 0.0D : (-Math.abs(pieValues.get(0))) / pieTotal * 360.0D / 2.0D; // half the first slice
        if (pieValues.size() == 1) {
            startAngle7 = 0.0D;
        }

        double sweepAngle7 = 0.0D;
        double startAngle8 = -startAngle7;
        for (int i = 0; i < pieValues.size(); i++) {
            if (pieValues.get(i).doubleValue() != 0.0D) {
                if (i == 0) {
                    ArgbColor color2 = ArgbColor.black();
                    if (seriesPtLayout2 != null) {
                        seriesPtLayout2.getFill2().setColor(color2);
                    }
                }

                SeriesPoint adL = pieSeriesPoint.get(i);
                sweepAngle7 = computeAngle(pieValues.get(i).doubleValue(), pieTotal);

                if (sweepAngle7 == 0.0D) {
                    sweepAngle7 = 0.001D;
                }

                GraphicsState gstate = null;
                if (adL.getExplosion() > 0.0F) {
                    gstate = canvas.saveState();

                    findLabelPosition(adL, r, startAngle7, (float) ((sweepAngle7 == 0.0D) ? 0.01D : sweepAngle7), startAngle8);
                }

                PathBuilder path1 = new PathBuilder();

                // A full 360-degree slice is stroked as an arc, without chord lines.
                if (sweepAngle7 == 360.0D) {
                    path1.addArc(r, (float) startAngle7, (float) sweepAngle7);

                } else {
                    path1.addChord(r.getX(), r.getY(), r.getWidth(), r.getHeight(), (float) startAngle7, (float) sweepAngle7);
                }


                GraphicsState2 pen3 = ShapeDrawer2.createDashPen(adL.getFill2());
                canvas.strokePath(pen3, path1);
                if (pen3 != null) {
                    pen3.dispose();
                }

                if (adL.getExplosion() > 0.0F) {
                    // restore state;
                    canvas.restoreState(gstate);
                }


                startAngle7 += sweepAngle7;
                startAngle8 -= sweepAngle7;
            }
        }


        // The bar runs from y2 - width down to y2 + width, and positionX tracks the top of the
        // next segment.
        double positionX = (double)y2 - width;
        for (int i = 0; i < ringValues.size(); i++) {
            if (ringValues.get(i).doubleValue() != 0.0D) {
                SeriesPoint adL = ringSeriesPoint.get(i);
                // Segment heights share the bar's 2 * width by value: width 40 with values 30 and
                // 10 gives 60 and 20.
                double height = Math.abs(ringValues.get(i).doubleValue()) / ringTotal * 2.0D * width;
                RectangleF2 rect = new RectangleF2(x2, (float) positionX, width, (float) height);

                Brush2 brush2 = SurfaceFactory.createSurface(adL.getText(), rect);
                try {
                    canvas.fillRect(brush2, rect);

                } finally {
                    if (brush2 != null) {
                        brush2.release();
                    }
                }


                GraphicsState2 pen2 = ShapeDrawer2.createDashPen(adL.getFill2());
                try {
                    canvas.strokeRect(pen2, x2, (float) positionX, width, (float) height);
                }
                finally {
                    if (pen2 != null) {
                        pen2.release();
                    }
                }

                // Each bar point stores its segment rectangle as its bounds.
                adL.setBounds(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));

                positionX += height;
            }
        }

        // With nothing split off, a dark grey box of full bar size with a black outline is drawn
        // instead.
        if (ringValues.size() == 0) {
            RectangleF2 rc = new RectangleF2(x2, (float)positionX, width, 2.0F * width);

            SolidBrush2 brush2 = new SolidBrush2(ArgbColor.fromRgb(64, 64, 64));
            canvas.fillRect(brush2, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());

            GraphicsState2 pen2 = new GraphicsState2(ArgbColor.fromRgb(0, 0, 0), 3.0F);
            canvas.strokeRect(pen2, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
        }

        // Connectors are drawn only with auto spacing on, a non-zero pie total and a non-empty
        // bar.
        if (chartLayoutFrame2.isAutoSpacing() && pieTotal != 0.0D && ringValues.size() > 0)
        {
            double startAngle5 = (pieTotal == 0.0D) ? 0.0D :
                    Math.abs(pieValues.get(0).doubleValue()) / pieTotal * 2.0D * Math.PI;
            // When the aggregate slice spans more than half the circle, the lines leave the pie at
            // an angle computed from the distance to the bar's vertical centre.
            if (startAngle5 > Math.PI)
            {
                PointF2 line2Start = new PointF2(x2, y2 - width);
                PointF2 line2End = new PointF2(x2, y2 + width);
                double startAngle6 = (pieTotal == 0.0D) ? 0.0D : (Math.abs(pieValues.get(0)) / pieTotal) * Math.PI; // half the first slice
                if (pieValues.size() == 1) {
                    startAngle6 = 0.0D;
                }

                double b1 = Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
                // angle1 adds acos of the radius over that distance to asin of the bar's
                // half-height over it.
                double angle1 = Math.acos(s5 / b1) + Math.asin(width / b1);
                PointF2 wedgeRight = new PointF2((float)((double)x1 + s5 * Math.cos(angle1)), (float)((double)y1 - s5 * Math.sin(angle1)));
                PointF2 wedgeLeft = new PointF2((float)((double)x1 + s5 * Math.cos(-angle1)), (float)((double)y1 - s5 * Math.sin(-angle1)));

                // When the aggregate slice is exploded, both pie end points move right by its
                // explosion share of the radius.
                if (seriesPtLayout2.getExplosion() > 0.0F) {
                    float f88 = (float)(s5 * seriesPtLayout2.getExplosion() / 100.0D);
                    // offset x by explosion
                    wedgeRight.setX(wedgeRight.getX() + f88);
                    wedgeLeft.setX(wedgeLeft.getX() + f88);

                }
                ShapeDrawer2.drawSegment(canvas, wedgeRight, line2Start, chartLayoutFrame2.getDataLabels2());
                ShapeDrawer2.drawSegment(canvas, wedgeLeft, line2End, chartLayoutFrame2.getDataLabels2());
            } else {
                // Otherwise the lines start at the aggregate slice's boundary points, at plus and
                // minus half its angle.
                double startAngle6 = Math.abs(pieValues.get(0).doubleValue()) / pieTotal * Math.PI; // half the first slice

                PointF2 wedgeRight = new PointF2((float) ((double)x1 + s5 * Math.cos(startAngle6)), (float)((double)y1 - s5 * Math.sin(startAngle6)));
                PointF2 wedgeLeft = new PointF2((float)((double)x1 + s5 * Math.cos(-startAngle6)), (float)((double)y1 - s5 * Math.sin(-startAngle6)));

                PointF2 p1 = new PointF2(x2, y2 + width);

                if (seriesPtLayout2.getExplosion() > 0.0F) {
                    float f88 = (float)(s5 * seriesPtLayout2.getExplosion() / 100.0D);
                    // offset x by explosion
                    wedgeRight.setX(wedgeRight.getX() + f88);
                    wedgeLeft.setX(wedgeLeft.getX() + f88);

                }

                // The upper line ends at the bar's top-left corner and the lower one at its
                // bottom-left corner.
                ShapeDrawer2.drawSegment(canvas, wedgeRight, new PointF2(x2, y2 - width), chartLayoutFrame2.getDataLabels2());
                ShapeDrawer2.drawSegment(canvas, wedgeLeft, p1, chartLayoutFrame2.getDataLabels2());
            }
        }


        // The label pass starts with the context's label format; each point's own format replaces
        // it.
        ItemLabel tf2 = chartLayoutFrame2.getTextFrame2();
        pieValues.get(0).doubleValue();
        new TextSize(0.0F, 0.0F);
        double angle1 = 0.0D;
        double angle7 = 0.0D;
        // Pie labels run counter-clockwise from plus half the aggregate angle.
        double angle = (pieTotal == 0.0D) ? 0.0D : Math.abs(pieValues.get(0).doubleValue()) / pieTotal * 360.0D / 2.0D; // half the first
        // slice
        if (pieValues.size() == 1) {
            angle = 0.0D;
        }

        double angle10 = 0.0D;
        float f7 = ctx.getSecondValue();
        for (int i = 0; i < pieValues.size(); i++) {
            // The aggregate label is always placed, even when its value is 0.
            if (pieValues.get(i).doubleValue() != 0.0D || i == 0) // the first entry is always labelled
            {
                SeriesPoint adL = pieSeriesPoint.get(i);

                int offsetIndex = adL.indexInParent();
                // The aggregate uses point index -1, so it is formatted with the default category
                // name and the supplied value.
                if (i == 0) {
                    offsetIndex = -1;
                }
                float explosion8 = 0.0F;
                if (adL != null) {
                    tf2 = adL.getEffect();
                    explosion8 = adL.getExplosion() / 100.0F;
                }

                float sz = 0.0F;
                // A large font gives a width limit of 17.5% of the node's first value, otherwise
                // 20%.
                if (tf2.getContextInternal().getFontInfo().isLarge()) {
                    sz = ctx.getFirstValue() * 0.175F;
                } else {
                    sz = ctx.getFirstValue() * 0.2F;
                }

                // Despite its name, this is the point's share of the overall total, passed on as
                // the label percentage.
                double categoryNameWidth = (totalValue == 0.0D) ? 0.0D : pieValues.get(i).doubleValue() / totalValue;

                TextSize size = measureLabel(canvas, ctx.getChildPanels(), isFirstSeries, offsetIndex, categoryNameWidth, sz, f7, pieValues.get(0).doubleValue());


                // angle10 is the slice's full angle; halving and doubling cancel.
                angle10 = (pieTotal == 0.0D) ? 0.0D : (pieValues.get(i).doubleValue() / pieTotal * 360.0D / 2.0D) * 2.0D;
                // The explosion pushes the label out by the layer index times the explosion
                // fraction.
                double x = actualSize * (double)explosion8;

                // The label sits at the slice's middle angle: start 45 with a 90-degree slice
                // gives 0.
                double angle8 = (angle - angle10 / 2.0D) % 360.0D;

                double angle85 = angle8 * Math.PI / 180.0D;

                // position of text
                double newX = 0.0D;
                double newY = 0.0D;
                switch (tf2.getLineSpacing()) {
                    // Mode 9 places the label outside, then applies its own rotation and distance
                    // offset unless they are automatic; the distance offset counts as radius times
                    // the offset / 500.
                    case 9:
                        x = x + s5 * 1.03D;

                        newX = x * Math.cos(angle85);
                        newY = x * Math.sin(angle85);

                        double[] newXArray = new double[]{newX};
                        double[] newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];

                        double angle52 = angle85;
                        if (!tf2.getContextInternal().isAutoRotate()) {
                            double angle5 = tf2.getContextInternal().getRotationAngle() * Math.PI / 180D;
                            angle52 = angle85 - angle5;
                            angle52 = angle52 % (2.0D * Math.PI);
                        }

                        if (!tf2.getContextInternal().isFixedOffset()) {
                            x += s5 * tf2.getContextInternal().getOffsetValue() / 500D;
                        }

                        newX = x * Math.cos(angle52);
                        newY = x * Math.sin(angle52);
                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                    // Mode 1 centres the text halfway out from the centre.
                    case 1: // center
                        double angle9 = angle85;
                        x = x + s5 * .5D; // halfway out from the centre

                        newX = x * Math.cos(angle9);
                        newY = x * Math.sin(angle9);

                        newX = newX - size.getWidth() / 2.0F;
                        newY = newY + size.getHeight() / 2.0F;
                        break;
                    // Mode 3 places the label just inside the edge and shifts it with the best-fit
                    // rules.
                    case 3:
                        x = x + s5 * 0.97D;
                        double angle95 = angle85;

                        newX = x * Math.cos(angle95);
                        newY = x * Math.sin(angle95);

                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffsetAlt(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                    // Any other mode places the label just outside the edge, shifted so the text
                    // clears the pie.
                    default:
                        x = x + s5 * 1.03D;
                        angle95 = angle85;
                        newX = x * Math.cos(angle95);
                        newY = x * Math.sin(angle95);

                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                }

                // Labels are drawn relative to the pie centre, with y subtracted for the y-down
                // screen.
                layoutLabel(canvas,
                        ctx, isFirstSeries, offsetIndex, categoryNameWidth,
                        new RectangleF2((float)((double)x1 + newX), (float)((double)y1 - newY), (float)size.getWidth(), (float)size.getHeight()), pieValues.get(0).doubleValue());

                angle -= angle10;
            }
        }



        // Bar labels walk the segments from the top again, so each one lines up with its segment.
        double positionX2 = (double)y2 - width;
        ItemLabel tf3 = chartLayoutFrame2.getTextFrame2();
        for (int i = 0; i < ringValues.size(); i++) {
            if (ringValues.get(i).doubleValue() != 0.0D) {
                SeriesPoint adL = ringSeriesPoint.get(i);

                int indexSinParent = adL.indexInParent();
                if (adL != null) {
                    tf3 = adL.getEffect();
                }

                float sz = 0.0F;
                if (tf3.getContextInternal().getFontInfo().isLarge()) {
                    sz = ctx.getFirstValue() * 0.175F;
                } else {

                    sz = ctx.getFirstValue() * 0.2F;
                }

                // The segment height repeats the bar's proportional split.
                double width2 = Math.abs(ringValues.get(i).doubleValue()) / ringTotal * 2.0D * width;
                double x88 = x2;
                double y88 = positionX2;
                positionX2 += width2;

                // The label percentage is the segment's share of the overall total.
                double categoryNameWidth = (totalValue == 0.0D) ? 0.0D : ringValues.get(i).doubleValue() / totalValue;
                TextSize size = measureLabel(canvas, ctx.getChildPanels(), isFirstSeries, indexSinParent, categoryNameWidth, sz, f7, pieValues.get(0).doubleValue());

                double y81 = 0.0D;

                // position of text
                switch (tf3.getLineSpacing()) {
                    // Default and mode 9 put the label just right of the bar, vertically centred
                    // on its segment.
                    case 9:
                    default:
                        x88 = x88 + width + 1.0D;
                        y88 += (width2 - size.getHeight()) / 2.0D;
                        break;
                    // Mode 1 centres the label within the segment on both axes.
                    case 1: // center
                        x88 = x88 + (width - size.getWidth()) / 2.0F;
                        y88 += (width2 - size.getHeight()) / 2.0D;
                        break;
                    // Mode 3 centres it horizontally at the segment's top.
                    case 3:
                        x88 = x88 + (width - size.getWidth()) / 2.0F;
                        break;
                }

                layoutLabel(canvas,
                        ctx, isFirstSeries, indexSinParent, categoryNameWidth,
                        new RectangleF2((float) x88, (float) y88, (float) size.getWidth(), (float) size.getHeight()), pieValues.get(0).doubleValue());

            }
        }
    }

    private static float _epsilon = 0.05f;

    private static float _labelRadiusRatio = 0.6f;

    /**
     * Draws each series as a ring around a shared hole, the first series innermost. Rings are
     * drawn outward, then labels are placed at the middle of each ring. Each series' start angle
     * comes from the first series' first slice angle, and only the outermost ring is moved by
     * point explosion.
     */
    private static void drawPieSeriesRing(DrawingCanvas canvas, ShapeNode chart, Rectangle2 outBounds, List worksheets) throws Exception {
        // Rotation and hole size come from the first series alone.
        Worksheet firstWorksheet = (Worksheet) worksheets.get(0);
        int rotation = firstWorksheet.getFirstSliceAngle();
        int holeSize = firstWorksheet.getHoleSize();
        // rawAngle2 is half the plot width, the outer radius of all rings.
        double rawAngle2 = (double) (outBounds.getWidth()) / 2.0;
        double holeRadius = rawAngle2 * holeSize / 100.0;
        // The space between hole and outer edge is split evenly among the series. Example: width
        // 200 with hole 50 gives an outer radius of 100 and a hole radius of 50, so two series get
        // rings 25 wide.
        double ringWidth = (rawAngle2 - holeRadius) / (double) worksheets.size();
        double ringX = (double) (outBounds.getX()) + (double)(outBounds.getWidth()) / 2.0;
        double ringY = (double) (outBounds.getY()) + (double)(outBounds.getHeight()) / 2.0;
        // ringRect starts as the hole's square: the plot shrunk by (outer radius - hole radius) on
        // each side, 100x100 in the example.
        RectangleF2 ringRect = new RectangleF2(outBounds.getX(), outBounds.getY(), outBounds.getWidth(), outBounds.getHeight());
        ringRect.setX(ringRect.getX() + ((float) (rawAngle2 - holeRadius)));
        ringRect.setY(ringRect.getY() + ((float) (rawAngle2 - holeRadius)));
        ringRect.setWidth(ringRect.getWidth() - (2.0f * (float) (rawAngle2 - holeRadius)));
        ringRect.setHeight(ringRect.getHeight() - (2.0f * (float) (rawAngle2 - holeRadius)));
        double innerRadius = holeRadius;
        for (int j = 0; j < worksheets.size(); j++) {
            Worksheet worksheet = (Worksheet) worksheets.get(j);
            worksheet.getIndex6();
            double totalSum = 0.0d;
            DataPointList points = worksheet.getShapes();
            for (int k = 0; k < points.getCount(); k++) {
                totalSum += Math.abs(points.getItem(k).getValue());
            }
            // The drawing angle starts at rotation - 90 for every series.
            double cumAngle = (float) rotation - 90.0f;
            double drawnSum = 0.0d;
            for (int k2 = 0; k2 < points.getCount(); k2++) {
                ShapeNode3 point = points.getPoint(k2);
                // Zero-value points are skipped, so they get no bounds and no angles.
                if (points.getItem(k2).getValue() != 0.0d) {
                    double sweep = computeAngle(points.getItem(k2).getValue(), totalSum);
                    if (sweep == 0.0d) {
                        sweep = 0.001d;
                    }
                    // The outermost ring is shifted by the explosion of its point.
                    if (j == worksheets.size() - 1) {
                        // In the outermost ring, each slice shifts its centre outward along its
                        // middle angle by its explosion share of the outer radius, and the ring's
                        // inner square is rebuilt around that centre.
                        double explodeAng = (360.0d - cumAngle - sweep / 2.0d) * 3.141592653589793d / 180.0d;
                        double radius = rawAngle2 * point.getExplosion() / 100.0d;
                        double offsetX = radius * Math.cos(explodeAng);
                        double offsetY = radius * Math.sin(explodeAng);
                        ringX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX;
                        ringY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY;
                        ringRect.setX((float) (ringX - innerRadius));
                        ringRect.setY((float) (ringY - innerRadius));
                        ringRect.setWidth((float) (2.0d * innerRadius));
                        ringRect.setHeight((float) (2.0d * innerRadius));
                    }
                    // Each segment is a closed shape: the inner arc forward, a radial line out at
                    // the end angle, the outer arc backward, and a radial line back in at the
                    // start angle.
                    PathBuilder fillPath = new PathBuilder();
                    RectangleF2 segmentRect = MathUtil.cloneRect(ringRect);
                    fillPath.addArc(segmentRect, (float) cumAngle, (float) sweep);
                    // 360 minus the drawing angle converts it to the counter-clockwise angle used
                    // with subtracted y.
                    double angleRad = (360.0d - cumAngle - sweep) * 3.141592653589793d / 180.0d;
                    PointF2 startPt = new PointF2((float) (ringX + (innerRadius * Math.cos(angleRad))), (float) (ringY - (innerRadius * Math.sin(angleRad))));
                    PointF2 endPt = new PointF2((float) (ringX + ((innerRadius + ringWidth) * Math.cos(angleRad))), (float) (ringY - ((innerRadius + ringWidth) * Math.sin(angleRad))));
                    fillPath.addLine(startPt, endPt);
                    // innerRect, grown by the ring width on each side, is the segment's outer
                    // circle.
                    RectangleF2 innerRect = MathUtil.cloneRect(ringRect);
                    innerRect.setX(innerRect.getX() - ((float) ringWidth));
                    innerRect.setY(innerRect.getY() - ((float) ringWidth));
                    innerRect.setWidth(innerRect.getWidth() + (2.0f * ((float) ringWidth)));
                    innerRect.setHeight(innerRect.getHeight() + (2.0f * ((float) ringWidth)));
                    fillPath.addArc(innerRect, (float) (cumAngle + sweep), -((float) sweep));
                    double startAngleRad = (360.0d - cumAngle) * 3.141592653589793d / 180.0d;
                    PointF2 startPt2 = new PointF2((float) (ringX + (innerRadius * Math.cos(startAngleRad))), (float) (ringY - (innerRadius * Math.sin(startAngleRad))));
                    PointF2 endPt2 = new PointF2((float) (ringX + ((innerRadius + ringWidth) * Math.cos(startAngleRad))), (float) (ringY - ((innerRadius + ringWidth) * Math.sin(startAngleRad))));
                    fillPath.addLine(endPt2, startPt2);
                    // Closing the figure joins the last radial line to the inner arc's start.
                    fillPath.closeFigure();
                    RectangleF2 fillRect = BitmapDecoder.getBounds(fillPath);
                    Brush2 brush = SurfaceFactory.createSurface(point.getText(), fillRect);
                    try {
                        canvas.fillPath(brush, fillPath);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
                    try {
                        canvas.drawPath(strokePen, fillPath);
                    } finally {
                        if (strokePen != null) {
                            strokePen.dispose();
                        }
                    }
                    // Bounds store the centre and the outer radius, and the baseline stores the
                    // inner radius.
                    point.setBounds(new RectangleF2(innerRect.getX() + (innerRect.getWidth() / 2.0f), innerRect.getY() + (innerRect.getHeight() / 2.0f), innerRect.getWidth() / 2.0f, innerRect.getHeight() / 2.0f));
                    point.setBaseline(segmentRect.getWidth() / 2.0f);
                    point.setLeftMargin((float) cumAngle);
                    point.setTopMargin((float) (cumAngle + sweep));
                    cumAngle += sweep;
                }
            }
            // The next ring starts where this one ends, so the square grows by one ring width on
            // each side.
            innerRadius += ringWidth;
            ringRect.setX(ringRect.getX() - ((float) ringWidth));
            ringRect.setY(ringRect.getY() - ((float) ringWidth));
            ringRect.setWidth(ringRect.getWidth() + (2.0f * ((float) ringWidth)));
            ringRect.setHeight(ringRect.getHeight() + (2.0f * ((float) ringWidth)));
        }
        // The label pass restarts from the plot centre.
        ringX = ((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d);
        ringY = ((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d);
        // With the secondary frame enabled, a label may be as wide as the outer diameter;
        // otherwise 20% of the node's first value.
        float maxLabelWidth = 0.0f;
        if (chart.getSecondaryTextFrame().isEnabled()) {
            maxLabelWidth = (float) (2.0d * rawAngle2);
        } else {
            maxLabelWidth = chart.getFirstValue() * 0.2f;
        }
        float maxLabelHeight = chart.getSecondValue();
        for (int j2 = 0; j2 < worksheets.size(); j2++) {
            Worksheet worksheet2 = (Worksheet) worksheets.get(j2);
            int seriesIndex2 = worksheet2.getIndex6();
            DataPointList points2 = worksheet2.getShapes();
            // Label angles repeat the drawing walk, including zero-value points, whose sweep is 0.
            double cumAngle2 = (float) rotation - 90.0f;
            double drawnSum2 = 0.0d;
            double sum = 0.0d;
            for (int k3 = 0; k3 < points2.getCount(); k3++) {
                sum += Math.abs(points2.getItem(k3).getValue());
            }
            for (int k4 = 0; k4 < points2.getCount(); k4++) {
                ShapeNode3 parent = points2.getPoint(k4);
                TextFormatState effect = parent.getEffect();
                double pct = sum == 0.0d ? 0.0d : Math.abs(parent.getValue()) / sum;
                // Labels are measured with the ring's percentage and a value of 0.
                TextSize extents = measureLabel(canvas, chart.getChildPanels(), seriesIndex2, k4, pct, maxLabelWidth, maxLabelHeight, 0.0d);
                double sweep2 = computeAngle(points2.getItem(k4).getValue(), sum);
                // Labels on the outermost ring follow their slice's explosion shift.
                if (j2 == worksheets.size() - 1) {
                    double explodeAng2 = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                    double radius2 = rawAngle2 * points2.getItem(k4).getExplosion() / 100.0d;
                    double offsetX2 = radius2 * Math.cos(explodeAng2);
                    double offsetY2 = radius2 * Math.sin(explodeAng2);
                    ringX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX2;
                    ringY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY2;
                }
                double hfRadAngle = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                // The label sits mid-ring: hole 50, ring width 25 and ring index 1 give 50 + 25 +
                // 12.5 = 87.5.
                double initialRadius = holeRadius + (j2 * ringWidth) + (ringWidth / 2.0d);
                double hfRad = initialRadius * Math.cos(hfRadAngle);
                double hfEd = initialRadius * Math.sin(hfRadAngle);
                // Manually positioned labels are moved by their own angle and distance.
                if (effect.getLineSpacing() == 9) {
                    // In mode 9 a non-empty X turns the label's angle by X degrees, and a
                    // non-empty Y changes its radius by Y / 500 of itself.
                    if (!effect.getContextInternal().isXEmpty()) {
                        double rotation2 = effect.getContextInternal().getX() * 3.141592653589793d / 180.0d;
                        hfRadAngle = (hfRadAngle - rotation2) % 6.283185307179586d;
                    }
                    if (!effect.getContextInternal().isYEmpty()) {
                        initialRadius += initialRadius * effect.getContextInternal().getY() / 500.0d;
                    }
                    hfRad = initialRadius * Math.cos(hfRadAngle);
                    hfEd = initialRadius * Math.sin(hfRadAngle);
                }
                // The label rectangle is centred on the computed point.
                double left = (ringX + hfRad) - (extents.getWidth() / 2.0f);
                double top = (ringY - hfEd) - (extents.getHeight() / 2.0f);
                layoutLabel(canvas, chart, seriesIndex2, k4, pct, new RectangleF2((float) left, (float) top, extents.getWidth(), extents.getHeight()), 0.0d);
                cumAngle2 += sweep2;
            }
        }
    }

    /**
     * Same ring drawing and label placement as drawPieSeriesRing, with two differences: the outer
     * radius first makes room for the first series' explosion, and the label width limit comes
     * from the final outer radius.
     */
    private static void drawDoughnutSeriesRing(DrawingCanvas canvas, ShapeNode seriesContext, Rectangle2 outBounds, List worksheets) throws Exception {
        Worksheet firstSeries = (Worksheet) worksheets.get(0);
        int rotation = firstSeries.getFirstSliceAngle();
        int holeSizePercent = firstSeries.getHoleSize();
        // The outer radius leaves room for the explosion of the slices.
        double outerRadius = ((double) (outBounds.getWidth())) / 2.0d / (1.0f + firstSeries.getExplosion() / 100.0f);
        // The hole and ring widths are derived from the reduced outer radius.
        double holeRadius = outerRadius * holeSizePercent / 100.0d;
        double ringWidth = (outerRadius - holeRadius) / worksheets.size();
        double ctrX = ((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d);
        double ctrY = ((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d);
        double innerRadius = holeRadius;
        // ellipseRect starts as the hole's square around the plot centre.
        RectangleF2 ellipseRect = RectangleF2.getEmpty();
        ellipseRect.setX((float) (ctrX - innerRadius));
        ellipseRect.setY((float) (ctrY - innerRadius));
        ellipseRect.setWidth((float) (2.0d * innerRadius));
        ellipseRect.setHeight((float) (2.0d * innerRadius));
        for (int j = 0; j < worksheets.size(); j++) {
            Worksheet worksheet = (Worksheet) worksheets.get(j);
            worksheet.getIndex6();
            double total = 0.0d;
            DataPointList points = worksheet.getShapes();
            for (int k = 0; k < points.getCount(); k++) {
                total += Math.abs(points.getItem(k).getValue());
            }
            double cumAngle = (float) rotation - 90.0f;
            double sum = 0.0d;
            for (int k2 = 0; k2 < points.getCount(); k2++) {
                ShapeNode3 point = points.getPoint(k2);
                if (points.getItem(k2).getValue() != 0.0d) {
                    double sweep = computeAngle(points.getItem(k2).getValue(), total);
                    if (sweep == 0.0d) {
                        sweep = 0.001d;
                    }
                    // The outermost ring is shifted by the explosion of its point.
                    if (j == worksheets.size() - 1) {
                        double explodeAng = (360.0d - cumAngle - sweep / 2.0d) * 3.141592653589793d / 180.0d;
                        double explodeRadius = outerRadius * point.getExplosion() / 100.0d;
                        double offsetX = explodeRadius * Math.cos(explodeAng);
                        double offsetY = explodeRadius * Math.sin(explodeAng);
                        ctrX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX;
                        ctrY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY;
                        ellipseRect.setX((float) (ctrX - innerRadius));
                        ellipseRect.setY((float) (ctrY - innerRadius));
                        ellipseRect.setWidth((float) (2.0d * innerRadius));
                        ellipseRect.setHeight((float) (2.0d * innerRadius));
                    }
                    // The segment shape and the stored bounds follow the same construction as in
                    // the ring drawer above.
                    PathBuilder fillPath = new PathBuilder();
                    RectangleF2 segmentRect = MathUtil.cloneRect(ellipseRect);
                    fillPath.addArc(segmentRect, (float) cumAngle, (float) sweep);
                    double angleRad = (360.0d - cumAngle - sweep) * 3.141592653589793d / 180.0d;
                    PointF2 startPt = new PointF2((float) (ctrX + (innerRadius * Math.cos(angleRad))), (float) (ctrY - (innerRadius * Math.sin(angleRad))));
                    PointF2 endPt = new PointF2((float) (ctrX + ((innerRadius + ringWidth) * Math.cos(angleRad))), (float) (ctrY - ((innerRadius + ringWidth) * Math.sin(angleRad))));
                    fillPath.addLine(startPt, endPt);
                    RectangleF2 innerRect = MathUtil.cloneRect(ellipseRect);
                    innerRect.setX(innerRect.getX() - ((float) ringWidth));
                    innerRect.setY(innerRect.getY() - ((float) ringWidth));
                    innerRect.setWidth(innerRect.getWidth() + (2.0f * ((float) ringWidth)));
                    innerRect.setHeight(innerRect.getHeight() + (2.0f * ((float) ringWidth)));
                    fillPath.addArc(innerRect, (float) (cumAngle + sweep), -((float) sweep));
                    double startAngleRad = (360.0d - cumAngle) * 3.141592653589793d / 180.0d;
                    PointF2 startPt2 = new PointF2((float) (ctrX + (innerRadius * Math.cos(startAngleRad))), (float) (ctrY - (innerRadius * Math.sin(startAngleRad))));
                    PointF2 endPt2 = new PointF2((float) (ctrX + ((innerRadius + ringWidth) * Math.cos(startAngleRad))), (float) (ctrY - ((innerRadius + ringWidth) * Math.sin(startAngleRad))));
                    fillPath.addLine(endPt2, startPt2);
                    fillPath.closeFigure();
                    RectangleF2 fillRect = BitmapDecoder.getBounds(fillPath);
                    Brush2 brush = SurfaceFactory.createSurface(point.getText(), fillRect);
                    try {
                        canvas.fillPath(brush, fillPath);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
                    try {
                        canvas.drawPath(strokePen, fillPath);
                    } finally {
                        if (strokePen != null) {
                            strokePen.dispose();
                        }
                    }
                    point.setBounds(new RectangleF2(innerRect.getX() + (innerRect.getWidth() / 2.0f), innerRect.getY() + (innerRect.getHeight() / 2.0f), innerRect.getWidth() / 2.0f, innerRect.getHeight() / 2.0f));
                    point.setBaseline(segmentRect.getWidth() / 2.0f);
                    point.setLeftMargin((float) cumAngle);
                    point.setTopMargin((float) (cumAngle + sweep));
                    cumAngle += sweep;
                }
            }
            // After each series the square grows by one ring width, so after the loop innerRadius
            // equals the outer radius.
            innerRadius += ringWidth;
            ellipseRect.setX(ellipseRect.getX() - ((float) ringWidth));
            ellipseRect.setY(ellipseRect.getY() - ((float) ringWidth));
            ellipseRect.setWidth(ellipseRect.getWidth() + (2.0f * ((float) ringWidth)));
            ellipseRect.setHeight(ellipseRect.getHeight() + (2.0f * ((float) ringWidth)));
        }
        double doughnutX = ((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d);
        double doughnutY = ((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d);
        float maxLabelWidth = 0.0f;
        // With the secondary frame enabled, labels may be as wide as the outer diameter.
        if (seriesContext.getSecondaryTextFrame().isEnabled()) {
            maxLabelWidth = (float) (2.0d * innerRadius);
        } else {
            maxLabelWidth = seriesContext.getFirstValue() * 0.2f;
        }
        float maxLabelHeight = seriesContext.getSecondValue();
        for (int j2 = 0; j2 < worksheets.size(); j2++) {
            Worksheet worksheet2 = (Worksheet) worksheets.get(j2);
            int seriesIndex2 = worksheet2.getIndex6();
            DataPointList points2 = worksheet2.getShapes();
            double cumAngle2 = (float) rotation - 90.0f;
            double drawnSum2 = 0.0d;
            double sum2 = 0.0d;
            for (int k3 = 0; k3 < points2.getCount(); k3++) {
                sum2 += Math.abs(points2.getItem(k3).getValue());
            }
            for (int k4 = 0; k4 < points2.getCount(); k4++) {
                ShapeNode3 dataPoint = points2.getPoint(k4);
                TextFormatState effect = dataPoint.getEffect();
                double pct = sum2 == 0.0d ? 0.0d : Math.abs(dataPoint.getValue()) / sum2;
                TextSize extents = measureLabel(canvas, seriesContext.getChildPanels(), seriesIndex2, k4, pct, maxLabelWidth, maxLabelHeight, 0.0d);
                double sweep2 = computeAngle(points2.getItem(k4).getValue(), sum2);
                if (j2 == worksheets.size() - 1) {
                    double explodeAng2 = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                    double explodeRadius2 = outerRadius * points2.getItem(k4).getExplosion() / 100.0d;
                    double offsetX2 = explodeRadius2 * Math.cos(explodeAng2);
                    double offsetY2 = explodeRadius2 * Math.sin(explodeAng2);
                    doughnutX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX2;
                    doughnutY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY2;
                }
                // Labels sit mid-ring, measured from the hole radius; manual mode 9 turns and
                // scales this position as in drawPieSeriesRing.
                double initialRadius = holeRadius + (j2 * ringWidth) + (ringWidth / 2.0d);
                double hfRadAngle = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                double hfRad = initialRadius * Math.cos(hfRadAngle);
                double hfEd = initialRadius * Math.sin(hfRadAngle);
                // Manually positioned labels are moved by their own angle and distance.
                if (effect.getLineSpacing() == 9) {
                    if (!effect.getContextInternal().isXEmpty()) {
                        double rotation2 = effect.getContextInternal().getX() * 3.141592653589793d / 180.0d;
                        hfRadAngle = (hfRadAngle - rotation2) % 6.283185307179586d;
                    }
                    if (!effect.getContextInternal().isYEmpty()) {
                        initialRadius += initialRadius * effect.getContextInternal().getY() / 500.0d;
                    }
                    hfRad = initialRadius * Math.cos(hfRadAngle);
                    hfEd = initialRadius * Math.sin(hfRadAngle);
                }
                // The label rectangle is centred on the computed point.
                double left = (doughnutX + hfRad) - (extents.getWidth() / 2.0f);
                double top = (doughnutY - hfEd) - (extents.getHeight() / 2.0f);
                layoutLabel(canvas, seriesContext, seriesIndex2, k4, pct, new RectangleF2((float) left, (float) top, extents.getWidth(), extents.getHeight()), 0.0d);
                cumAngle2 += sweep2;
            }
        }
    }

    /**
     * Lays out pie labels and settles the final pie rectangle, which goes in and comes back
     * through a one-element array. When the secondary frame is enabled, the bounds are shrunk so
     * that labels outside any overlap group fit. The labels are then laid out once more, leader
     * lines are set up, and overlap groups are re-placed for at most ten passes.
     */
    static void layoutPieSeries(DrawingCanvas canvas, ShapeNode series, Rectangle2[] bounds, Worksheet worksheet) throws Exception {
        // The first layout at the full bounds gives the label rectangles that measureLabelMargin
        // checks.
        layoutAtBounds(canvas, series, bounds[0], worksheet);
        if (worksheet.getDocument().getSecondaryTextFrame().isEnabled()) {
            float maxXOffset = 0.0f;
            // The label overflow is capped at 30% of the width.
            float measureLabelMargin = measureLabelMargin(bounds[0], worksheet);
            if (measureLabelMargin > 0.3f * bounds[0].getWidth()) {
                measureLabelMargin = bounds[0].getWidth() * 0.3f;
            }
            // The labels are laid out again in the plot area inset by that margin, and overlap
            // groups are found in that state.
            RectangleF2 innerRect = new RectangleF2();
            innerRect.setX(bounds[0].getX() + measureLabelMargin);
            innerRect.setWidth(bounds[0].getWidth() - 2.0f * measureLabelMargin);
            innerRect.setY(bounds[0].getY() + measureLabelMargin);
            innerRect.setHeight(bounds[0].getHeight() - 2.0f * measureLabelMargin);
            layoutLabels(canvas, series, innerRect, worksheet);
            ArrayList overlapGroupsInRect = findOverlapGroupsInRect(worksheet, bounds[0]);
            // Laying out at the full bounds again restores the label rectangles before overflow is
            // measured.
            layoutAtBounds(canvas, series, bounds[0], worksheet);
            // Collect how far the labels that do not overlap reach outside the bounds.
            for (int k = 0; k < worksheet.getShapes().getCount(); k++) {
                // Labels in any overlap group are left out of the overflow measurement.
                boolean isExcluded = false;
                for (int k2 = 0; k2 < overlapGroupsInRect.size(); k2++) {
                    ArrayList element = (ArrayList) overlapGroupsInRect.get(k2);
                    for (int i = 0; i < element.size(); i++) {
                        if (((Integer) element.get(i)).intValue() == k) {
                            isExcluded = true;
                            break;
                        }
                    }
                    if (isExcluded) {
                        break;
                    }
                }
                if (!isExcluded) {
                    TextFormatState textBody = worksheet.getShapes().getPoint(k).getEffect();
                    // Modes 0 and 4 measure the label's final rectangle and mode 9 measures its
                    // default outside rectangle; all other modes are ignored.
                    if (textBody.getLineSpacing() != 0 && textBody.getLineSpacing() != 4) {
                        if (textBody.getLineSpacing() == 9) {
                            float[] offsetHolder = {maxXOffset};
                            measureOverflow(bounds[0], textBody.startPoint, offsetHolder);
                            maxXOffset = offsetHolder[0];
                        }
                    } else {
                        float[] offsetHolder2 = {maxXOffset};
                        measureOverflow(bounds[0], textBody.endPoint, offsetHolder2);
                        maxXOffset = offsetHolder2[0];
                    }
                }
            }
            // The largest overflow is capped at 30% of the width and then taken from every side.
            // Example: width 300 and overflow 120 give a cap of 90, so x moves 90 right and the
            // width drops to 120.
            if (maxXOffset > 0.3f * ((float) bounds[0].getWidth())) {
                maxXOffset = ((float) bounds[0].getWidth()) * 0.3f;
            }
            bounds[0].setX(bounds[0].getX() + ((int) maxXOffset));
            bounds[0].setWidth(bounds[0].getWidth() - ((int) (2.0f * maxXOffset)));
            bounds[0].setY(bounds[0].getY() + ((int) maxXOffset));
            bounds[0].setHeight(bounds[0].getHeight() - ((int) (2.0f * maxXOffset)));
        }
        // A last layout at the settled bounds gives the positions the leader line and overlap
        // passes start from.
        layoutAtBounds(canvas, series, bounds[0], worksheet);
        // Leader line lengths scale with half the pie width.
        initLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f);
        ArrayList overlapGroups = findOverlapGroupsInRect(worksheet, bounds[0]);
        // Re-place overlapping labels for at most ten passes.
        for (int i2 = 0; i2 < 10; i2++) {
            // Each pass updates leader lines, arranges the groups and resets leaders for the
            // copied groups, then looks for overlaps again.
            if (overlapGroups.size() > 0) {
                updateLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f, overlapGroups);
                // A deep copy of the groups is taken because layoutLeaderGroups receives the live
                // list.
                ArrayList groupsCopy = new ArrayList();
                for (int k3 = 0; k3 < overlapGroups.size(); k3++) {
                    ArrayList group = (ArrayList) overlapGroups.get(k3);
                    ArrayList groupCopy = new ArrayList();
                    for (int i3 = 0; i3 < group.size(); i3++) {
                        ListUtils.add(groupCopy, group.get(i3));
                    }
                    ListUtils.add(groupsCopy, (Object) groupCopy);
                }
                ArrayList placedLabels = new ArrayList();
                layoutLeaderGroups(worksheet, overlapGroups, bounds[0], bounds[0], placedLabels);
                resetLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f, groupsCopy, placedLabels);
                // Overlaps are searched again after the labels moved.
                overlapGroups = findOverlapGroupsInRect(worksheet, bounds[0]);
                int labelCount = 0;
                for (int i4 = 0; i4 < overlapGroups.size(); i4++) {
                    labelCount += ((ArrayList) overlapGroups.get(i4)).size();
                }
                // The loop stops once the number of placed labels equals the number of labels
                // still in overlap groups.
                if (placedLabels.size() == labelCount) {
                    return;
                }
            } else {
                // With no overlaps left, layout is finished.
                return;
            }
        }
    }

    /**
     * Converts the integer rectangle and passes it to computeTotalOffset.
     */
    static float measureLabelMargin(Rectangle2 rect, Worksheet worksheet) {
        return computeTotalOffset(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), worksheet);
    }

    /**
     * Sums how far the labels that belong to no overlap group extend
     * beyond the plot area.
     */
    static float computeTotalOffset(com.belvovio.viewer.internal.color.RectangleF2 plotArea, ChartContext2 context) {
        // Find overlap groups — sets of labels that overlap with each other
        ArrayList overlapGroups = findOverlapGroups(context, plotArea);

        // The offset starts at 0 and is passed by a one-element array so accumulateOverflow can
        // update it.
        float totalOffset = 0;
        for (int i = 0; i < context.getShapes().getCount(); i++) {
            // Skip labels that are in an overlap group
            boolean inOverlapGroup = false;
            for (int g = 0; g < overlapGroups.size(); g++) {
                ArrayList group = (ArrayList)overlapGroups.get(g);
                for (int j = 0; j < group.size(); j++) {
                    if (((Integer)group.get(j)).intValue() == i) {
                        inOverlapGroup = true;
                        break;
                    }
                }
                if (inOverlapGroup)
                    break;
            }
            if (inOverlapGroup)
                continue;

            ItemLabel dl = context.getShapes().getPoint(i).getEffect();
            // Modes 0 and 4 use the label's final rectangle; mode 9 uses its default outside
            // rectangle; other modes add nothing.
            if (dl.getLineSpacing() == 0 || dl.getLineSpacing() == 4) {
                // Compute how much this label extends beyond the plot area
                float[] result = new float[] { totalOffset };
                accumulateOverflow(plotArea, dl.endPoint, result);
                totalOffset = result[0];
            }
            else if (dl.getLineSpacing() == 9) {
                float[] result = new float[] { totalOffset };
                accumulateOverflow(plotArea, dl.startPoint, result);
                totalOffset = result[0];
            }
        }

        return totalOffset;
    }

    /**
     * Lays out the pie labels inside the given bounds.
     */
    static void layoutAtBounds(DrawingCanvas canvas, ShapeNode series,
        com.belvovio.viewer.internal.color.Rectangle2 bounds, ChartContext2 context) throws Exception {
        // Copies the integer bounds to float and lays the labels out there.
        com.belvovio.viewer.internal.color.RectangleF2 dataLabelArea = new com.belvovio.viewer.internal.color.RectangleF2(
            bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        layoutLabels(canvas, series, dataLabelArea, context);
    }

    /**
     * Places each pie label around the middle angle of its sector,
     * according to the label's position mode.
     *
     * @param dataLabelArea The actual bounding rectangle of the pie chart area within the chart.
     */
    static void layoutLabels(DrawingCanvas canvas, ShapeNode series, com.belvovio.viewer.internal.color.RectangleF2 dataLabelArea, ChartContext2 context) throws Exception {
        // Each label's rectangle is computed from its sector's middle angle and written to the
        // label object; nothing is drawn here.
        int seriesIndex = context.getIndex6();

        // Calculate total sum for proportional arc fraction
        double sum = 0.0;
        // Absolute values are summed so negative points take their magnitude's share.
        PointList points = context.getShapes();
        for (int i = 0; i < points.getCount(); i++) {
            sum += Math.abs(points.getDataPoint(i).getValue());
        }

        double cx = dataLabelArea.getX() + dataLabelArea.getWidth() / 2.0;
        double cy = dataLabelArea.getY() + dataLabelArea.getHeight() / 2.0;
        // Angles run counter-clockwise from 90 - first slice angle, the opposite direction to the
        // drawing angles.
        double startAngle = 90.0f - context.getFirstSliceAngle();

        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint point = points.getPoint(i);
            ItemLabel dl = point.getEffect();

            // Measure label using canvas text metrics
            float maxWidth;
            // Compact text gets 17.5% of the series' first value as width limit, otherwise 20%.
            if (dl.getContextInternal().getTextFormat().isCompact()) {
                maxWidth = series.getFirstValue() * 0.175f;
            }
            else {
                maxWidth = series.getFirstValue() * 0.2f;
            }
            float maxHeight = series.getSecondValue();

            // A zero total gives every label a 0 share instead of dividing by zero.
            double arcFraction = sum == 0 ? 0.0 : Math.abs(points.getDataPoint(i).getValue()) / sum;
            TextSize textSize = measureLabel(canvas, series.getChildPanels(),
                seriesIndex, i, arcFraction, maxWidth, maxHeight, 0.0);

            double arcAngle = computeAngle(points.getDataPoint(i).getValue(), sum);

            // Middle angle of the sector in degrees
            double displayAngle = (startAngle - arcAngle / 2.0) % 360.0;

            // Convert to radians
            double beta = displayAngle * Math.PI / 180.0;

            // The angle in radians is kept on the label for later grouping and leader placement.
            dl.angle = beta;

            // ratio30 is point.y() divided by 100.
            double ratio30 = point.y() / 100.0f;
            // With series rotation 44 the radius is the full half-width; otherwise the half-width
            // is divided by 1 + ratio30. Example: width 200 and ratio30 0.25 give 80, an offset of
            // 20, and an edge point 100 from the centre.
            double r = series.getRotation() == 44
                ? dataLabelArea.getWidth() / 2.0
                : dataLabelArea.getWidth() / 2.0 / (1.0 + ratio30);

            // Point on the outer edge of the (exploded) sector
            double actualOffset = r * ratio30;
            double sx = (ratio30 + 1.0) * r * Math.cos(beta);
            double sy = (ratio30 + 1.0) * r * Math.sin(beta);
            // borderNone is the point on the sector's outer edge, with y subtracted for the
            // screen.
            dl.borderNone = new com.belvovio.viewer.internal.color.PointF2((float)(cx + sx), (float)(cy - sy));

            double tx = 0;
            double ty = 0;

            int lineSpacing = dl.getLineSpacing();
            // Mode 1 centres the text at half the radius beyond the offset.
            if (lineSpacing == 1) {
                // Middle
                double tx2 = (actualOffset + r * 0.5) * Math.cos(beta);
                double ty2 = (actualOffset + r * 0.5) * Math.sin(beta);
                // Adjust to center text
                tx = tx2 - textSize.getWidth() / 2.0f;
                ty = ty2 + textSize.getHeight() / 2.0f;
            }
            else if (lineSpacing == 3) {
                // Best
                double tx2 = (actualOffset + r * 0.97) * Math.cos(beta);
                double ty2 = (actualOffset + r * 0.97) * Math.sin(beta);
                double[] txs = new double[] { tx2 };
                double[] tys = new double[] { ty2 };
                adjustBestFitOffset(txs, tys, displayAngle, textSize);
                tx = txs[0];
                ty = tys[0];
            }
            else {
                // Outside
                double labelRadius = actualOffset + r * 1.03;
                // The outside position lies at 1.03 of the radius beyond the offset.
                double tx2 = labelRadius * Math.cos(beta);
                double ty2 = labelRadius * Math.sin(beta);

                com.belvovio.viewer.internal.color.PointF2 pt = new com.belvovio.viewer.internal.color.PointF2((float)tx2, (float)ty2);

                // Adjust based on angle
                double[] txs = new double[] { tx2 };
                double[] tys = new double[] { ty2 };
                // BorderStyle moves the text so it sits outside the pie for this angle.
                BorderStyle(txs, tys, displayAngle, textSize);
                tx = txs[0];
                ty = tys[0];

                // startPoint keeps the default outside rectangle before any manual change;
                // overflow measurement reads it for mode 9 labels.
                dl.startPoint = new com.belvovio.viewer.internal.color.RectangleF2((float)(cx + tx), (float)(cy - ty), textSize.getWidth(), textSize.getHeight());

                // Label with its own angle and distance
                if (dl.getLineSpacing() == 9) {
                    double tmpAngle = beta;
                    // Unless the angle is automatic, the label's angle offset turns it.
                    if ((dl.getContextInternal().isAutoAngle()) == false)
                        tmpAngle = (tmpAngle - dl.getContextInternal().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);

                    // Unless the distance is automatic, the radius grows by radius times the
                    // offset / 500.
                    if ((dl.getContextInternal().isAutoDistance()) == false)
                        labelRadius += r * (dl.getContextInternal().getDistanceOffset()) / 500.0;

                    tx2 = labelRadius * Math.cos(tmpAngle);
                    ty2 = labelRadius * Math.sin(tmpAngle);
                    txs = new double[] { tx2 };
                    tys = new double[] { ty2 };
                    BorderStyle(txs, tys, displayAngle, textSize);
                    tx = txs[0];
                    ty = tys[0];
                }
            }

            com.belvovio.viewer.internal.color.RectangleF2 endR = new com.belvovio.viewer.internal.color.RectangleF2((float)(cx + tx), (float)(cy - ty), textSize.getWidth(), textSize.getHeight());

            // The start angle moves back by the full sector, so the next label uses its own middle
            // angle.
            startAngle -= arcAngle;
            // endPoint and anchorPoint are set to the same rectangle object, so changes made to it
            // through endPoint also show through anchorPoint until either field is reassigned.
            dl.endPoint = endR;
            dl.anchorPoint = endR;
        }
    }

    // Shifts an outside label's offset so that its text box lies outside the
    // pie for the given angle in degrees.
    private static void BorderStyle(double[] tx, double[] ty, double angle, TextSize textSize) {
        // Transitions span 17.5 degrees either side of straight up and straight down, 35 degrees
        // in all.
        double topBottomBoundary = 17.5;
        double transRange = topBottomBoundary * 2.0;

        // Near straight down (-90) the horizontal shift slides from 0 to the full width: at -90 it
        // is (17.5 / 35) * width, so the text is centred.
        if (angle <= (-90 + topBottomBoundary) && angle >= (-90 - topBottomBoundary)) {
            tx[0] -= (-90 + topBottomBoundary - angle) * textSize.getWidth() / transRange;
        }
        else if (angle <= (-90 - topBottomBoundary) && angle >= (-270 + topBottomBoundary)) {
            // On the left side, between -107.5 and -252.5, the text shifts one full width left so
            // that it ends at the point.
            tx[0] -= (double)textSize.getWidth();
        }
        else if (angle <= (-270 + topBottomBoundary) && angle >= (-270 - topBottomBoundary)) {
            // Near straight up (-270) the shift eases out again.
            tx[0] -= (angle - (-270 - topBottomBoundary)) * textSize.getWidth() / transRange;
        }
        else if (angle >= (90 - topBottomBoundary) && angle <= 90) {
            // Angles from 72.5 to 90 are also near straight up and shift proportionally.
            tx[0] -= (angle - (90 - topBottomBoundary)) * textSize.getWidth() / transRange;
        }

        // ty is added because y is subtracted later, so a positive ty raises the text. From -135
        // to -225 the raise grows from 0 to one full height.
        if (angle <= -135 && angle >= -225) {
            ty[0] += (-135 - angle) * textSize.getHeight() / 90.0;
        }
        else if ((angle <= -225 && angle >= -315) || (angle <= 90 && angle >= 45)) {
            // Upper positions, -225 to -315 or 45 to 90, raise the text by its full height so that
            // it sits above the point.
            ty[0] += (double)textSize.getHeight();
        }
        else if (angle < -315 && angle >= -360) {
            // From -315 to -360 the raise changes gradually with the angle.
            ty[0] += (angle - (-360 - 45)) * textSize.getHeight() / 90.0;
        }
        else if (angle <= 45 && angle >= -45) {
            // On the right side, from -45 to 45, the raise slides with the angle: at 0 it is half
            // the height, centring the text vertically.
            ty[0] += (angle - (-45)) * textSize.getHeight() / 90.0;
        }
    }

    // Shifts a best-fit label's offset for the given angle in degrees.
    private static void adjustBestFitOffset(double[] tx, double[] ty, double angle, TextSize textSize) {
        // Best-fit shifts use 45-degree transitions.
        double halfRange = 45;

        // Near straight down the text shifts proportionally: at -90, (22.5 / 45) * width centres
        // it.
        if (angle >= -112.5 && angle <= -67.5) {
            tx[0] -= (angle - -112.5) * textSize.getWidth() / halfRange;
        }
        else if (angle >= -292.5 && angle <= -247.5) {
            tx[0] -= (-247.5 - angle) * textSize.getWidth() / halfRange;
        }
        else if (angle > 67.5 && angle <= 90) {
            tx[0] -= (112.5 - angle) * textSize.getWidth() / halfRange;
        }
        else if ((angle >= -67.5 && angle <= 67.5) || (angle <= -292.5)) {
            // On the right side, where the point lies just inside the edge, the text shifts one
            // width left so that it stays inside the pie.
            tx[0] -= (double)textSize.getWidth();
        }

        // Near angle 0 the raise slides: at 0 it is half the height, centring the text.
        if (angle <= 22.5 && angle >= -22.5) {
            ty[0] += (22.5 - angle) * textSize.getHeight() / halfRange;
        }
        else if (angle <= -337.5) {
            ty[0] += (-337.5 - angle) * textSize.getHeight() / halfRange;
        }
        else if (angle >= -202.5 && angle <= -157.5) {
            ty[0] += (angle - -202.5) * textSize.getHeight() / halfRange;
        }
        else if (angle >= -157.5 && angle <= -22.5) {
            // From -157.5 to -22.5, the lower half, the text is raised by its full height so that
            // its bottom sits at the point.
            ty[0] += (double)textSize.getHeight();
        }
    }

    // Sets leader line points for labels in position mode 9 that have none yet.
    private static void prepareCustomLabelLeaders(ChartContext2 context, double gap) {
        // Effective only when leader lines are shown; labels in mode 9 whose second leader point
        // is still empty get both leader points.
        PointList points = context.getShapes();

        // The gap is a share of the given length: 100 times 0.05 gives 5.
        double gap2 = gap * PieLabelLayout2.epsilon;
        double requiredGap = gap2;
        ArrayList groupsComp2 = new ArrayList();

        if (context.showLeaderLines()) {
            for (int i = 0; i < points.getCount(); i++) {
                if (points.getPoint(i).getEffect().getLineSpacing() == 9) {
                    com.belvovio.viewer.internal.collections.ListUtils.add(groupsComp2, Integer.valueOf(i));

                    ItemLabel dl = points.getPoint(i).getEffect();
                    // The reversed flag is set on every mode 9 label, even one that already has
                    // leader points.
                    dl.reversed = true;

                    // An existing leader point is kept, so this only fills in new labels.
                    if (dl.shadingNone.isEmpty()) {
                        // By default the line attaches at the label's left-middle and extends one
                        // gap further left; in quadrant three it attaches at the right-middle and
                        // extends right.
                        if (dl.isQuadrantThree() == false) {
                            dl.fillNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getX(), dl.endPoint.getY() + dl.endPoint.getHeight() / 2);
                            dl.shadingNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getX() - (float)requiredGap, dl.fillNone.getY());
                        }
                        else {
                            dl.fillNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getRight(), dl.endPoint.getTop() + dl.endPoint.getHeight() / 2);
                            dl.shadingNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getRight() + (float)requiredGap, dl.fillNone.getY());
                        }
                    }
                }
            }
        }
    }

    // Moves the labels of the given groups away from their sector edge point
    // and sets their leader line points.
    private static void moveGroupedLabels(ChartContext2 context, double gap, ArrayList groups) {
        // The gap is the given length times 0.05: 100 gives 5.
        double gap3 = gap * epsilon;
        double requiredGap = gap3;

        for (int i = 0; i < groups.size(); i++) {
            ArrayList group = (ArrayList)groups.get(i);

            for (int k = 0; k < group.size(); k++) {
                // Group entries are point indices into the series' points.
                ItemLabel label2 = context.getShapes().getPoint((Integer)group.get(k)).getEffect();
                label2.reversed = true;

                // Only labels without a leader point yet are moved, so one already placed is not
                // moved twice.
                if (label2.shadingNone.isEmpty()) {
                    // Outside quadrant three the label starts right of the edge point by the gap
                    // plus the gap times |cos angle|: with gap 5 at angle 0 that is 10. In
                    // quadrant three the label ends the same distance left.
                    if (label2.isQuadrantThree() == false) {
                        label2.endPoint.setX((float)(label2.borderNone.getX() + gap3 + requiredGap * Math.abs(Math.cos(label2.angle))));
                    }
                    else {
                        label2.endPoint.setX((float)(label2.borderNone.getX() - label2.endPoint.getWidth() - gap3 - requiredGap * Math.abs(Math.cos(label2.angle))));
                    }

                    // Near-horizontal labels move down by the gap times |sin angle|, others move
                    // up; both are centred on the result vertically.
                    if (label2.isNearHorizontal()) {
                        // Move down
                        label2.endPoint.setY((float)(label2.borderNone.getY() + requiredGap * Math.abs(Math.sin(label2.angle)) - label2.endPoint.getHeight() / 2.0f));
                    }
                    else {
                        // Move up
                        label2.endPoint.setY((float)(label2.borderNone.getY() - requiredGap * Math.abs(Math.sin(label2.angle)) - label2.endPoint.getHeight() / 2.0f));
                    }

                    // The leader points are then set at the label's near side, as in
                    // prepareCustomLabelLeaders.
                    if (label2.isQuadrantThree() == false) {
                        label2.fillNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getX(), label2.endPoint.getY() + label2.endPoint.getHeight() / 2);
                        label2.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getX() - (float)gap3, label2.fillNone.getY());
                    }
                    else {
                        label2.fillNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getRight(), label2.endPoint.getTop() + label2.endPoint.getHeight() / 2);
                        label2.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getRight() + (float)gap3, label2.fillNone.getY());
                    }
                }
            }
        }
    }

    // Sets leader line points for the grouped labels that are not listed in groupA6.
    private static void setLeadersForUnmovedLabels(ChartContext2 context, double gap, ArrayList groups, ArrayList groupA6) {
        // The gap is the given length times 0.05.
        double gap4 = gap * epsilon;
        double requiredGap = gap4;

        for (int i = 0; i < groups.size(); i++) {
            ArrayList group = (ArrayList)groups.get(i);

            for (int k = 0; k < group.size(); k++) {
                // Skip labels listed in groupA6
                int found = -1;
                // Labels listed in groupA6 are skipped; every other grouped label gets new leader
                // points without being moved.
                for (int j = 0; j < groupA6.size(); j++) {
                    if (((Integer)group.get(k)).intValue() == ((Integer)groupA6.get(j)).intValue()) {
                        found = j;
                        break;
                    }
                }

                if (found != -1) {
                    continue;
                }

                ItemLabel label = context.getShapes().getPoint((Integer)group.get(k)).getEffect();

                {
                    // Outside quadrant three the leader attaches at the left-middle, otherwise at
                    // the right-middle, with the elbow one gap beyond.
                    if (label.isQuadrantThree() == false) {
                        label.fillNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getX(), label.endPoint.getY() + label.endPoint.getHeight() / 2);
                        label.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getX() - (float)gap4, label.fillNone.getY());
                    }
                    else {
                        label.fillNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getRight(), label.endPoint.getTop() + label.endPoint.getHeight() / 2);
                        label.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getRight() + (float)gap4, label.fillNone.getY());
                    }
                }
            }
        }
    }

    // Arranges every overlap group, then puts the labels listed in groupA6
    // back at their anchor rectangle without leader line points.
    private static void arrangeAllGroups(ChartContext2 context, ArrayList overlapGroups, com.belvovio.viewer.internal.color.Rectangle2 plotArea,
        com.belvovio.viewer.internal.color.Rectangle2 dataArea, ArrayList groupA6) {
        // Groups are arranged one after another, so a label in several groups is moved by each of
        // them in turn.
        for (int i = 0; i < overlapGroups.size(); i++) {
            arrangeShapes(context, (ArrayList)overlapGroups.get(i), plotArea, dataArea, groupA6);
        }

        // Afterwards each label listed in groupA6 is reset to its anchor rectangle and its leader
        // points are cleared.
        for (int i = 0; i < groupA6.size(); i++) {
            ItemLabel label = context.getShapes().getPoint((Integer)groupA6.get(i)).getEffect();
            label.endPoint = label.anchorPoint;

            label.fillNone = com.belvovio.viewer.internal.color.PointF2.getEmpty();
            label.shadingNone = com.belvovio.viewer.internal.color.PointF2.getEmpty();
        }
    }

    /**
     * Spreads one overlap group apart in place. The group is first reordered along the pie; then
     * the label at its median is moved outward, and its neighbours are stacked before and after it
     * with a 2-unit gap, in directions chosen by the median label's angle sector. Finally every
     * label is clamped into the bounds.
     */
    private static void arrangeShapes(ChartContext2 cContext, ArrayList angleSectorShapes, Rectangle2 chartBounds, Rectangle2 labelBounds, ArrayList enumerator)
    {
        // The clamping bounds come from the document's default bounds, not from the rectangles
        // passed in.
        Rectangle2 bounds = cContext.getDocument().defaultBoundsC;

        // A group of one label, or none, needs no spreading.
        if (angleSectorShapes.size() <= 1) {
            return;
        }

        // multiplicator is the gap, in units, left between stacked labels.
        float multiplicator = 2.0F;

        float labelRadius = PieLabelLayout2.labelRadiusRatio;
        ArrayList listNewBySectors = new ArrayList();

        com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listNewBySectors, angleSectorShapes.get(0));

        // Collect consecutive sectors; a gap is bridged only when no label in it has a non-empty size.
        int i;
        // Walks the sorted indices. A jump over points with only empty labels still counts as
        // continuous; the walk stops at the first jump over a label with a non-zero size, and i is
        // then the position of the first label after the break.
        for (i = 1; i < angleSectorShapes.size(); ++i) {
            int lastListObj = ((Integer)listNewBySectors.get(listNewBySectors.size() - 1)).intValue();
            int currentObj = ((Integer)angleSectorShapes.get(i)).intValue();

            if (currentObj != lastListObj + 1)
            {
                int index;

                for (index = lastListObj + 1; index < currentObj; index++) {
                    ItemLabel test = cContext.getShapes().getItem(index).getLabel();

                    // A skipped point whose label has both a width and a height ends the
                    // continuous run.
                    if ((test.endPoint.getWidth() != 0.0F) && (test.endPoint.getHeight() != 0.0F)) {
                        break;
                    }

                }

                if (index != currentObj)
                {
                    break;
                }
                com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listNewBySectors, angleSectorShapes.get(i));
            }
            else {
                com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listNewBySectors, angleSectorShapes.get(i));
            }

        }

        ArrayList listCorrectBySectors = new ArrayList();
        // Without a break the group keeps its order. Otherwise the labels from the break onward
        // are placed before the run collected so far.
        if (i == angleSectorShapes.size()) {
            com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listCorrectBySectors, angleSectorShapes);
        }
        else {
            for (int j = i; j < angleSectorShapes.size(); ++j) {
                com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listCorrectBySectors, angleSectorShapes.get(j));
            }

            com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils.add(listCorrectBySectors, listNewBySectors);
        }

        // The median is the middle position: 5 labels give 2. For 2 labels it is the first one.
        int median = listCorrectBySectors.size() / 2;
        if (listCorrectBySectors.size() == 2) {
            median = 0;
        }

        ItemLabel ch1SC;
        ItemLabel ch2SC;
        ItemLabel ch3SC;
        float difInColm;
        float angleDif;
        float shapeIndentation;
        int k;

        // Spread the labels apart from the median label, depending on the angle sector it lies in.
        switch (cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel().getAngleSector())
        {
        // Sector 1: the median moves up by half its height and right by half its width, each
        // limited by the bounds. Earlier labels move left past the previous one and up by their
        // height; later ones move down below the previous one and right by half their width.
        case 1:

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if (ch1SC.endPoint.getY() > bounds.getTop()) {
                if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F > bounds.getTop()) {
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F);
                }
                else
                    ch1SC.endPoint.setY(bounds.getTop());
            }
            if (ch1SC.endPoint.getRight() < bounds.getRight()) {
                if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
                    ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
                else {
                    ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
                }
            }

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                // The distance is taken as an absolute value, so a label already clear of its
                // neighbour moves further away too. Where they overlapped, the result is a 2-unit
                // gap.
                difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getY() > bounds.getTop()) {
                    if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
                        ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
                    else {
                        ch1SC.endPoint.setY(bounds.getTop());
                    }
                }
            }
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getRight() < bounds.getRight()) {
                    if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
                        ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
                    else {
                        ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
                    }
                }

            }

            break;
        // Sector 5 mirrors sector 1: the median moves down and left. Earlier labels move right and
        // down by their height; later ones move up and left by their width.
        case 5:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
                if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() / 2.0F < bounds.getBottom())
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight() / 2.0F);
                else {
                    ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
                }
            }
            if (ch1SC.endPoint.getX() > bounds.getLeft()) {
                if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
                    ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
                else {
                    ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
                }
            }

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
                    if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() < bounds.getBottom())
                        ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight());
                    else {
                        ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
                    }
                }
            }
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getX() > bounds.getLeft()) {
                    if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() > bounds.getLeft())
                        ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth());
                    else {
                        ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
                    }
                }
            }

            break;
        // Sector 7: the median moves up and left by half its size. Earlier labels stack downward
        // and move left by their width; later ones move right past the previous one and up by
        // their height.
        case 7:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if (ch1SC.endPoint.getY() > bounds.getTop()) {
                if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F > bounds.getTop())
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F);
                else {
                    ch1SC.endPoint.setY(bounds.getTop());
                }
            }
            if (ch1SC.endPoint.getX() > bounds.getLeft()) {
                if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
                    ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
                else {
                    ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
                }
            }
            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getX() > bounds.getLeft()) {
                    if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() > bounds.getLeft())
                        ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth());
                    else {
                        ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
                    }
                }
            }
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getY() > bounds.getTop()) {
                    if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
                        ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
                    else {
                        ch1SC.endPoint.setY(bounds.getTop());
                    }
                }

            }

            break;
        // Sector 3: the median moves down and right by half its size. Earlier labels stack upward
        // and move right by half their width; later ones stack downward without moving sideways.
        case 3:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
                if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() / 2.0F < bounds.getBottom())
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight() / 2.0F);
                else {
                    ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
                }
            }

            if (ch1SC.endPoint.getRight() < bounds.getRight()) {
                if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
                    ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
                else {
                    ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
                }
            }
            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));

                ch1SC = ch2SC;

                if (ch1SC.endPoint.getRight() < bounds.getRight()) {
                    if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
                        ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
                    else {
                        ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
                    }
                }
            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

                ch1SC = ch2SC;
            }

            break;
        // Sector 4: the median shifts left by half its width when its angle is above -pi/2 and the
        // group has more than two labels, then moves down by its height. Earlier labels move right
        // past their neighbour; later ones move left.
        case 4:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if ((ch1SC.angle > -1.5707963267948966D) && (listCorrectBySectors.size() > 2)) {
                ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
            }

            if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
                if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() < bounds.getBottom())
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight());
                else {
                    ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
                }
            }

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

                ch1SC = ch2SC;
            }

            // With two or more labels before the median, those labels are spread downward. Each
            // step is the smaller of the gap to the previous label plus 2 and the even share of
            // the room left below: bottom 400, median-minus-one label's bottom 300 and median 3
            // give 100 / 2 = 50.
            if (median >= 2)
            {
                ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

                angleDif = 0.0F;
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median - 1)).intValue()).getLabel();
                shapeIndentation = (bounds.getBottom() - ch2SC.endPoint.getBottom()) / (median - 1);

                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(0)).intValue()).getLabel();

                for (k = 1; k < median; ++k) {
                    ch3SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                    difInColm = Math.abs(ch2SC.endPoint.getBottom() - ch3SC.endPoint.getY());

                    if (difInColm < shapeIndentation) {
                        ch3SC.endPoint.setY(ch3SC.endPoint.getY() + (difInColm + multiplicator));
                    }
                    else if (shapeIndentation > 0.0F) {
                        ch3SC.endPoint.setY(ch3SC.endPoint.getY() + shapeIndentation);
                    }

                    ch2SC = ch3SC;
                }
            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

                ch1SC = ch2SC;
            }

            // With two or more labels after the median, they are spread downward from the last
            // label back toward the median, using the same even-share rule.
            if (listCorrectBySectors.size() - (median + 1) >= 2)
            {
                ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

                angleDif = 0.0F;
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median + 1)).intValue()).getLabel();
                shapeIndentation = (bounds.getBottom() - ch2SC.endPoint.getBottom()) / (median - 1);

                for (k = listCorrectBySectors.size() - 2; k > median; --k)
                {
                    ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                    difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());

                    if (difInColm < shapeIndentation) {
                        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
                    }
                    else if (shapeIndentation > 0.0F) {
                        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + shapeIndentation);
                    }
                    ch1SC = ch2SC;
                }
            }

            break;
        // Sector 8: the median shifts right by half its width when its angle lies between -3pi/2
        // and 0 and the group has more than two labels, then moves up by its height. Earlier
        // labels move left and later labels move right, with the upward spreading counterpart of
        // sector 4.
        case 8:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            if ((ch1SC.angle < 0.0D) && (ch1SC.angle > -4.71238898038469D) && (listCorrectBySectors.size() > 2)) {
                ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
            }
            if (ch1SC.endPoint.getY() > bounds.getTop()) {
                if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
                    ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
                else {
                    ch1SC.endPoint.setY(bounds.getTop());
                }
            }

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

                ch1SC = ch2SC;
            }

            if (median >= 2) {
                ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

                angleDif = 0.0F;
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median - 1)).intValue()).getLabel();

                // The even share is the room above that label divided by median - 1.
                shapeIndentation = (ch2SC.endPoint.getY() - bounds.getTop()) / (median - 1);

                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(0)).intValue()).getLabel();

                for (k = 1; k < median; ++k) {
                    ch3SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                    difInColm = Math.abs(ch2SC.endPoint.getY() - ch3SC.endPoint.getBottom());

                    if (difInColm < shapeIndentation) {
                        ch3SC.endPoint.setY(ch3SC.endPoint.getY() - (difInColm + multiplicator));
                    }
                    else if (shapeIndentation > 0.0F) {
                        ch3SC.endPoint.setY(ch3SC.endPoint.getY() - shapeIndentation);
                    }

                    ch2SC = ch3SC;
                }
            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
                ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

                ch1SC = ch2SC;
            }

            if (listCorrectBySectors.size() - (median + 1) >= 2) {
                ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

                angleDif = 0.0F;
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median + 1)).intValue()).getLabel();
                shapeIndentation = (ch2SC.endPoint.getY() - bounds.getTop()) / (median - 1);

                for (k = listCorrectBySectors.size() - 2; k > median; --k) {
                    ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                    difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());

                    if (difInColm < shapeIndentation) {
                        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
                    }
                    else if (shapeIndentation > 0.0F) {
                        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - shapeIndentation);
                    }
                    ch1SC = ch2SC;
                }

            }

            break;
        // Sector 2: every label first moves right by half its width, limited by the right bound.
        // Then labels before the median stack upward and those after it stack downward, 2 units
        // apart.
        case 2:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = 0; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                if (ch2SC.endPoint.getRight() < bounds.getRight()) {
                    if (ch2SC.endPoint.getRight() + ch2SC.endPoint.getWidth() / 2.0F < bounds.getRight())
                        ch2SC.endPoint.setX(ch2SC.endPoint.getX() + ch2SC.endPoint.getWidth() / 2.0F);
                    else {
                        ch2SC.endPoint.setX(bounds.getRight() - ch2SC.endPoint.getWidth());
                    }
                }

            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
                ch1SC = ch2SC;
            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
                ch1SC = ch2SC;
            }

            break;
        // Sector 6: every label first moves left by half its width. Then labels after the median
        // stack upward and those before it stack downward.
        case 6:
            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = 0; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                if (ch2SC.endPoint.getX() > bounds.getLeft()) {
                    if (ch2SC.endPoint.getX() + ch2SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
                        ch2SC.endPoint.setX(ch2SC.endPoint.getX() - ch2SC.endPoint.getWidth() / 2.0F);
                    else {
                        ch2SC.endPoint.setX(bounds.getLeft() + ch2SC.endPoint.getWidth());
                    }
                }

            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
                ch1SC = ch2SC;
            }

            ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

            for (k = median - 1; k >= 0; --k) {
                ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

                difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
                ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
                ch1SC = ch2SC;
            }

            break;
        }

        // Keep every label inside the bounds.
        for (int e = 0; e < listCorrectBySectors.size(); ++e) {
            // Each label is finally pushed back inside the bounds, left and top first, so a label
            // wider than the bounds ends up aligned to the right edge.
            ItemLabel currentChart = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(e)).intValue()).getLabel();

            if (currentChart.endPoint.getX() < bounds.getLeft()) {
                currentChart.endPoint.setX(bounds.getLeft());
            }
            if (currentChart.endPoint.getY() < bounds.getTop()) {
                currentChart.endPoint.setY(bounds.getTop());
            }
            if (currentChart.endPoint.getRight() > bounds.getRight()) {
                currentChart.endPoint.setX(bounds.getRight() - currentChart.endPoint.getWidth());
            }
            if (currentChart.endPoint.getBottom() > bounds.getBottom())
                currentChart.endPoint.setY(bounds.getBottom() - currentChart.endPoint.getHeight());
        }
    }

    /**
     * Tests whether two rectangles overlap once each is grown by half the margin on every side; a
     * negative margin shrinks them, so rectangles that only touch do not count. A zero width or
     * height never overlaps.
     */
    private static boolean rectanglesOverlap(RectangleF2 rect, RectangleF2 other, float margin) {
        RectangleF2 first = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        RectangleF2 second = new RectangleF2(other.getX(), other.getY(), other.getWidth(), other.getHeight());
        // The inputs are copied first, so inflating does not change the callers' rectangles.
        if (first.getWidth() == 0.0f || first.getHeight() == 0.0f) return false;
        if (second.getWidth() == 0.0f || second.getHeight() == 0.0f) return false;
        // With margin -2 each rectangle loses 1 unit per side; with 0.6 each gains 0.3.
        first.inflate(margin / 2.0f, margin / 2.0f);
        second.inflate(margin / 2.0f, margin / 2.0f);
        // An edge of the second rectangle lies inside the first one on both axes
        if ((second.getLeft() >= first.getLeft() && second.getLeft() <= first.getRight() || second.getRight() >= first.getLeft() && second.getRight() <= first.getRight())
                && (second.getBottom() >= first.getTop() && second.getBottom() <= first.getBottom() || second.getTop() >= first.getTop() && second.getTop() <= first.getBottom())) {
            return true;
        }
        // An edge of the first rectangle lies inside the second one on both axes
        if ((first.getLeft() >= second.getLeft() && first.getLeft() <= second.getRight() || first.getRight() >= second.getLeft() && first.getRight() <= second.getRight())
                && (first.getBottom() >= second.getTop() && first.getBottom() <= second.getBottom() || first.getTop() >= second.getTop() && first.getTop() <= second.getBottom())) {
            return true;
        }
        // True only when a vertical edge of one rectangle lies within the other's horizontal span
        // and a horizontal edge lies within its vertical span, tested in both directions.
        return false;
    }

    /**
     * Converts the integer bounds to float; the bounds are not used by the grouping itself.
     */
    private static ArrayList findOverlapGroups(Worksheet series, Rectangle2 bounds) {
        return findOverlapGroups(series, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    /**
     * Builds groups of overlapping labels. Each label forms a sorted group with every other label
     * it overlaps, and then any group fully contained in another is dropped. Example: if 0
     * overlaps 1 and 1 overlaps 2, the groups {0,1}, {0,1,2} and {1,2} reduce to {0,1,2}.
     */
    private static ArrayList findOverlapGroups(Worksheet series, RectangleF2 bounds) {
        float margin = labelRadiusRatio;
        DataPointList dataPointList = series.getShapes();
        ArrayList<ArrayList<Integer>> groups = new ArrayList<ArrayList<Integer>>();
        for (int i = 0; i < dataPointList.getCount(); i++) {
            TextFormatState format = dataPointList.getDataPoint(i).getEffect();
            // Labels that are not in mode 0 and not marked text-ready are left out, on both sides
            // of each test.
            if (format.getLineSpacing() != 0 && !format.isTextReady()) continue;
            // Zero-size labels never join a group.
            if (format.endPoint.getWidth() == 0.0f || format.endPoint.getHeight() == 0.0f) continue;
            ArrayList<Integer> group = new ArrayList<Integer>();
            boolean overlapping = false;
            for (int j = 0; j < dataPointList.getCount(); ++j) {
                TextFormatState otherFormat = dataPointList.getDataPoint(j).getEffect();
                if (otherFormat.getLineSpacing() != 0 && !otherFormat.isTextReady()) continue;
                if (otherFormat.endPoint.getWidth() == 0.0f || otherFormat.endPoint.getHeight() == 0.0f) continue;
                if (i == j) continue;
                // The margin depends only on the outer label: -2 normally, or 0.6 when its border
                // is visible, so A vs B and B vs A can give different results.
                margin = -2.0f;
                if (format.getContextInternal().getBorder().isVisible()) {
                    margin = labelRadiusRatio;
                }
                boolean overlaps = rectanglesOverlap(format.endPoint, otherFormat.endPoint, margin);
                if (!overlaps) continue;
                overlapping = true;
                com.belvovio.viewer.internal.office.rendering.shapes.common.system.collections.ListUtils.add(group, Integer.valueOf(j));
            }
            // A label that overlaps nothing forms no group.
            if (!overlapping) continue;
            com.belvovio.viewer.internal.office.rendering.shapes.common.system.collections.ListUtils.add(group, Integer.valueOf(i));
            // Sorting puts every group in ascending index order, which the subset test and
            // arrangeShapes' walk rely on.
            Collections.sort(group);
            com.belvovio.viewer.internal.office.rendering.shapes.common.system.collections.ListUtils.add(groups, (Object) group);
        }
        // Drop groups that are contained in another group
        for (int i = 0; i < groups.size(); i = i + 1) {
            ArrayList group = (ArrayList) groups.get(i);
            for (int j = i + 1; j < groups.size(); j = j + 1) {
                ArrayList otherGroup = (ArrayList) groups.get(j);
                // The smaller or equal group is dropped when it is contained in the other.
                // Removing index i steps i back and restarts with the group that moved into its
                // place; removing j steps j back.
                if (group.size() <= otherGroup.size()) {
                    boolean contained = isSubset(group, otherGroup);
                    if (!contained) continue;
                    groups.remove(i);
                    --i;
                    break;
                }
                // Otherwise the later, smaller group is tested against the current one.
                boolean contained = isSubset(otherGroup, group);
                if (!contained) continue;
                groups.remove(j);
                --j;
            }
        }
        return groups;
    }

    /**
     * True when every element of the first list is found in the second by equals; an empty first
     * list gives true.
     */
    private static boolean isSubset(ArrayList subset, ArrayList superset) {
        for (int i = 0; i < subset.size(); ++i) {
            boolean found = superset.contains(subset.get(i));
            if (found) continue;
            return false;
        }
        return true;
    }

    /**
     * Converts the integer area to float and delegates.
     */
    private static void updateMaxOverflow(Rectangle2 area, RectangleF2 rect, float[] maxOverflow) {
        RectangleF2 areaF = new RectangleF2(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        PieLabelLayout2.updateMaxOverflow(areaF, rect, maxOverflow);
    }

    /**
     * Raises maxOverflow[0] to the largest amount by which the rectangle sticks out past any
     * single side; it never lowers the value. Example: area 0..100 and a rectangle from -5 to 108
     * give max(5, 8) = 8.
     */
    private static void updateMaxOverflow(RectangleF2 area, RectangleF2 rect, float[] maxOverflow) {
        float overflow;
        float overflow2;
        if (rect.getLeft() < area.getLeft()) {
            overflow = area.getLeft() - rect.getLeft();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
        if (rect.getTop() < area.getTop()) {
            overflow2 = area.getTop() - rect.getTop();
            if (overflow2 > maxOverflow[0]) {
                maxOverflow[0] = overflow2;
            }
        }
        if (rect.getRight() > area.getRight()) {
            overflow = rect.getRight() - area.getRight();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
        if (rect.getBottom() > area.getBottom()) {
            overflow2 = rect.getBottom() - area.getBottom();
            if (overflow2 > maxOverflow[0]) {
                maxOverflow[0] = overflow2;
            }
        }
    }

    /**
     * Converts a value to degrees of a full circle using its magnitude: 25 of 100 gives 90; a zero
     * total gives 0.
     */
    private static double valueToAngle(double value, double total) {
        if (total == 0.0) {
            return 0.0;
        }
        return Math.abs(value) / total * 360.0;
    }

    /**
     * Returns the bounds of an arc widened by a 1-unit black pen, so the stroke's width is
     * included.
     */
    static RectangleF2 getArcBounds(RectangleF2 bounds, double startAngle, double sweepAngle) {
        GraphicsState2 pen = new GraphicsState2(ArgbColor.black(), 1.0f);
        try {
            PathBuilder pathBuilder = new PathBuilder();
            pathBuilder.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) startAngle, (float) sweepAngle);
            // Widening turns the arc line into the outline of the stroked shape before its bounds
            // are read.
            pathBuilder.widen(pen.getNativePen());
            RectangleF2 arcBounds = BitmapDecoder.getBounds(pathBuilder);
            return arcBounds;
        }
        finally {
            if (pen != null) {
                pen.release();
            }
        }
    }

    /**
     * Builds a label's text exactly as layoutLabel does and measures it without drawing. Deleted
     * points in display mode 3, and labels with empty text, measure 0x0. Otherwise the text size
     * gains the legend key width when the key is shown, plus twice the padding on each axis that
     * has padding.
     */
    static TextSize measureLabel(DrawingCanvas canvas, SeriesCollection seriesCollection, int seriesIndex, int pointIndex, double percent, float maxWidth, float maxHeight, double value) throws Exception {
        TextSize labelSize;
        Worksheet series = seriesCollection.getSeries(seriesIndex);
        ShapeNode chart = series.getDocument();
        ShapeNode3 point = series.getShapes().getDataPoint(pointIndex);
        // A missing point, such as index -1, falls back to the series renderer point.
        if (point == null) {
            point = series.getRenderer();
        } else if (point.getDisplayMode() == 3 && point.isDeleted()) {
            return new TextSize(0.0f, 0.0f);
        }
        Axis2 axis = null;
        ArrayList labels = null;
        // Axis group 1 takes the primary category axis and labels, any other value the secondary
        // ones.
        if (series.getAxisGroup() == 1) {
            axis = chart.getCategoryAxis();
            labels = chart.getSeriesCollection().getAttributes();
        } else {
            axis = chart.getSecondaryCategoryAxis();
            labels = chart.getSeriesCollection().getSecondaryAttributes();
        }
        TextFormatState format = point.getEffect();
        boolean sourceLinked = format.isSourceLinked();
        boolean pointFormats = format.usesPointFormats();
        // When the percentage is shown, the value and category are formatted with an empty format;
        // the label's format then applies to the percentage, defaulting to 0%.
        String numberFormat = format.isShowPercent() ? "" : format.getNumberFormat();
        String percentFormat = "".equals(format.getNumberFormat()) ? "0%" : format.getNumberFormat();
        String seriesName = series.getName();
        String categoryText = "";
        // Index -1 uses the chart's default category name; an index past the category list leaves
        // the category empty.
        if (pointIndex == -1) {
            categoryText = chart.getDefaultCategoryName();
        } else if (pointIndex < axis.categories.size()) {
            categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), numberFormat, sourceLinked, chart.getFormatSettings());
        }
        // With per-point formats, the category's format and source link come from the per-point
        // label entry, when one exists for the index.
        if (pointFormats) {
            String labelFormat = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).getNumberFormat() : "";
            boolean labelLinked = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).isSourceLinked() : false;
            if (pointIndex == -1) {
                categoryText = chart.getDefaultCategoryName();
            } else if (pointIndex < axis.categories.size()) {
                categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), labelFormat, labelLinked, chart.getFormatSettings());
            }
        }
        // Index -1 formats the value passed in; a real point formats its own value.
        String valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), numberFormat, sourceLinked, chart.getFormatSettings());
        if (pointFormats) {
            valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), point.getNumberFormat(), point.isSourceLinked(), chart.getFormatSettings());
        }
        String percentText = LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(percent), percentFormat, sourceLinked, chart.getFormatSettings());
        String separator = format.getSeparator();
        Font2 font = format.getContextInternal().getFont();
        int rotation = format.getRotation();
        int horizontalAlignment = format.getHorizontalAlignment();
        int verticalAlignment = format.getVerticalAlignment();
        TextSize legendKeySize = new TextSize(format.getLegendKeyWidth(), format.getLegendKeyHeight());
        // Fixed text, when set, replaces the built text. Otherwise series name, category, value
        // and percentage are joined in that order, with the separator placed only between
        // non-empty parts.
        String text = "";
        if (format.getText() == null) {
            if (format.isShowSeriesName()) {
                text = text + seriesName;
            }
            if (format.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + categoryText;
            }
            if (format.isShowValue()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + valueText;
            }
            if (format.isShowPercent()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + percentText;
            }
        } else {
            text = format.getText();
        }
        // The text is measured rotated and wrapped to the width and height limits before the empty
        // check.
        Size2 textSize = TextMeasurer3.getRotatedSize(canvas, text, rotation, font, new TextSize(maxWidth, maxHeight), horizontalAlignment, verticalAlignment, chart.getTextOptions());
        if ("".equals(text)) {
            return new TextSize(0.0f, 0.0f);
        }
        // The legend key adds its width only; its height does not count.
        if (format.isShowLegendKey()) {
            labelSize = new TextSize(textSize.getWidth() + legendKeySize.getWidth(), textSize.getHeight());
        } else {
            labelSize = new TextSize(textSize.getWidth(), textSize.getHeight());
        }
        if (format.isShowLegendKey()) {
            labelSize.setWidth(labelSize.getWidth() + (float) (2 * LabelFormatter2.padding));
        }
        // Padding is added on both sides vertically for every label, but horizontally only when a
        // legend key is shown.
        labelSize.setHeight(labelSize.getHeight() + (float) (2 * LabelFormatter2.padding));
        return labelSize;
    }

    /**
     * Draws one data label into the given rectangle: frame, optional legend key, then text. Point
     * and text building follow measureLabel. The percentage gains the label's baseline from
     * adjustPercentages, and the text turns red when a format carries a colour override.
     */
    static void layoutLabel(DrawingCanvas canvas, ShapeNode chart, int seriesIndex, int pointIndex, double percent, RectangleF2 bounds, double value) throws Exception {
        // The rectangle goes through a one-element array so that transformBounds can replace it
        // with the transformed rectangle.
        RectangleF2[] boundsHolder = new RectangleF2[]{bounds};
        chart.transformBounds(boundsHolder);
        RectangleF2 labelBounds = boundsHolder[0];
        Worksheet series = chart.getSeriesCollection().getSeries(seriesIndex);
        ShapeNode3 point = series.getShapes().getDataPoint(pointIndex);
        // Index -1 draws with the series renderer point; deleted points in display mode 3 draw
        // nothing.
        if (point == null) {
            point = series.getRenderer();
        } else if (point.getDisplayMode() == 3 && point.isDeleted()) {
            return;
        }
        Axis2 axis = null;
        ArrayList labels = null;
        if (series.getAxisGroup() == 1) {
            axis = chart.getCategoryAxis();
            labels = chart.getSeriesCollection().getAttributes();
        } else {
            axis = chart.getSecondaryCategoryAxis();
            labels = chart.getSeriesCollection().getSecondaryAttributes();
        }
        TextFormatState format = point.getEffect();
        boolean sourceLinked = format.isSourceLinked();
        boolean pointFormats = format.usesPointFormats();
        String numberFormat = format.isShowPercent() ? "" : format.getNumberFormat();
        String percentFormat = "".equals(format.getNumberFormat()) ? "0%" : format.getNumberFormat();
        String seriesName = series.getName();
        String categoryText = "";
        if (pointIndex == -1) {
            categoryText = chart.getDefaultCategoryName();
        } else if (pointIndex < axis.categories.size()) {
            categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), numberFormat, sourceLinked, chart.getFormatSettings());
        }
        // These flags record whether the category or value format carries a colour override;
        // either one turns the text red.
        boolean categoryColored = false;
        if (pointFormats) {
            String labelFormat = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).getNumberFormat() : "";
            boolean labelLinked = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).isSourceLinked() : false;
            if (pointIndex == -1) {
                categoryText = chart.getDefaultCategoryName();
            } else if (pointIndex < axis.categories.size()) {
                categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), labelFormat, labelLinked, chart.getFormatSettings());
            }
            if (pointIndex >= 0 && pointIndex < axis.categories.size()) {
                categoryColored = LabelFormatter2.hasColorOverride(axis.categories.get(pointIndex), labelFormat);
            }
        }
        String valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), numberFormat, sourceLinked, chart.getFormatSettings());
        boolean valueColored = false;
        if (pointFormats) {
            valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), point.getNumberFormat(), point.isSourceLinked(), chart.getFormatSettings());
            if (pointIndex != -1) {
                valueColored = LabelFormatter2.hasColorOverride(point.getValue(), point.getNumberFormat());
            }
        }
        // The baseline is the correction from adjustPercentages: 0.3333 plus 0.0067 formats as 34%
        // under 0%.
        double adjustedPercent = percent + format.baseline;
        String percentText = LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(adjustedPercent), percentFormat, sourceLinked, chart.getFormatSettings());
        String separator = format.getSeparator();
        Font2 font = format.getContextInternal().getFont();
        ArgbColor textColor = format.getContextInternal().getTextColor();
        int rotation = format.getRotation();
        int horizontalAlignment = format.getHorizontalAlignment();
        int verticalAlignment = format.getVerticalAlignment();
        TextSize legendKeySize = new TextSize(format.getLegendKeyWidth(), format.getLegendKeyHeight());
        // The frame is stored in integer coordinates and also used as the clip, then painted
        // before the text.
        format.getContextInternal().bounds = new Rectangle2((int) labelBounds.getX(), (int) labelBounds.getY(), (int) labelBounds.getWidth(), (int) labelBounds.getHeight());
        format.getContextInternal().clipBounds = format.getContextInternal().bounds;
        RoundedRectPainter.paint(canvas, format.getContextInternal());
        // With a legend key, the text area starts inside the padding and later moves right by the
        // key's width.
        int textX = format.isShowLegendKey() ? (int) (labelBounds.getX() + LabelFormatter2.padding) : (int) labelBounds.getX();
        int textY = (int) labelBounds.getY() + LabelFormatter2.padding;
        int textWidth = format.isShowLegendKey() ? (int) (labelBounds.getWidth() - 2 * LabelFormatter2.padding) : (int) labelBounds.getWidth();
        int textHeight = (int) labelBounds.getHeight() - 2 * LabelFormatter2.padding;
        // The key is drawn at the top-left inside the padding, and the text area shrinks by the
        // key's width.
        if (format.isShowLegendKey()) {
            LegendLayout.drawEntryWithMarker(canvas, new RectangleF2(labelBounds.getX() + LabelFormatter2.padding, labelBounds.getY() + LabelFormatter2.padding, legendKeySize.getWidth(), legendKeySize.getHeight()), series, pointIndex);
            textX += (int) legendKeySize.getWidth();
            textWidth -= (int) legendKeySize.getWidth();
        }
        String text = "";
        if (format.getText() == null) {
            if (format.isShowSeriesName()) {
                text = text + seriesName;
            }
            if (format.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + categoryText;
            }
            if (format.isShowValue()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + valueText;
            }
            if (format.isShowPercent()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + percentText;
            }
        } else {
            text = format.getText();
        }
        // Empty text draws no text, though the frame and key are already painted.
        if (!"".equals(text)) {
            Rectangle2 textBounds = new Rectangle2(textX, textY, textWidth, textHeight);
            if (categoryColored || valueColored) {
                textColor = ArgbColor.red();
            }
            LabelFormatter2.drawLabel(canvas, format, textBounds, text, rotation, font, textColor, horizontalAlignment, verticalAlignment);
        }
    }

    // Nudges the percentages of up to two points so that the rounded labels add up to 100%.
    public static void adjustPercentages(DataPointList dataPointList) {
        // Makes the rounded percentage labels sum to 100 by moving at most two labels by one point
        // each. When the rounded sum is low, the labels whose fractions are closest below one half
        // are rounded up; when it is high, those closest above one half are rounded down. The
        // correction is stored as each label's baseline.
        double total = 0.0;
        for (int i = 0; i < dataPointList.getCount(); ++i) {
            total += Math.abs(dataPointList.getValuePoint(i).getValue());
        }
        // A zero total leaves every baseline untouched.
        if (total == 0.0) {
            return;
        }
        double lowerFraction = 0.0;
        double upperFraction = 1.0;
        int lowerIndex = -1;
        int upperIndex = -1;
        int roundedSum = 0;
        // Records the rounded sum, the largest fraction below 0.5, and the smallest fraction above
        // 0.5; strict comparisons keep the first of equal candidates.
        for (int i = 0; i < dataPointList.getCount(); ++i) {
            dataPointList.getDataPoint(i);
            double share = Math.abs(dataPointList.getValuePoint(i).getValue()) / total * 100.0;
            // Adding 0.5 and truncating rounds half up: 33.333 becomes 33.
            roundedSum += (int) (share + 0.5);
            double fraction = share - (double) ((int) share);
            if (fraction < 0.5 && fraction > lowerFraction) {
                lowerFraction = fraction;
                lowerIndex = i;
            }
            if (fraction > 0.5 && fraction < upperFraction) {
                upperFraction = fraction;
                upperIndex = i;
            }
        }
        double secondLowerFraction = 0.0;
        double secondUpperFraction = 1.0;
        int secondLowerIndex = -1;
        int secondUpperIndex = -1;
        // A second candidate on each side is searched only when the rounded sum is off by more
        // than one.
        if (roundedSum < 99 || roundedSum > 101) {
            for (int i = 0; i < dataPointList.getCount(); ++i) {
                dataPointList.getDataPoint(i);
                double share = Math.abs(dataPointList.getValuePoint(i).getValue()) / total * 100.0;
                double fraction = share - (double) ((int) share);
                // The second lower candidate is a different point whose fraction is at most the
                // first's and as large as possible.
                if (i != lowerIndex && fraction <= lowerFraction && fraction > secondLowerFraction) {
                    secondLowerFraction = fraction;
                    secondLowerIndex = i;
                }
                if (i != upperIndex && fraction >= upperFraction && fraction < secondUpperFraction) {
                    secondUpperFraction = fraction;
                    secondUpperIndex = i;
                }
            }
        }
        // Rounding up: three equal values give 33.333% each and a rounded sum of 99. The first
        // point's baseline becomes (1 - 0.333) / 100 = 0.00667, so it shows 34% and the labels sum
        // to 100.
        if (lowerIndex != -1 && roundedSum < 100) {
            TextFormatState textFormatState = dataPointList.getDataPoint(lowerIndex).getEffect();
            String format = "";
            // Only labels whose format resolves to 0% are corrected; per-point formats count as
            // 0%, and other formats keep their own rounding.
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (1.0 - lowerFraction) / 100.0;
            }
        }
        // The second point is rounded up only when the sum is 98 or lower.
        if (secondLowerIndex != -1 && roundedSum < 99) {
            TextFormatState textFormatState = dataPointList.getDataPoint(secondLowerIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (1.0 - secondLowerFraction) / 100.0;
            }
        }
        // Rounding down: six equal values give 16.667% each and a rounded sum of 102. The first
        // point gets (0.667 - 1) / 100 = -0.00333 and shows 16%.
        if (upperIndex != -1 && roundedSum > 100) {
            TextFormatState textFormatState = dataPointList.getDataPoint(upperIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (upperFraction - 1.0) / 100.0;
            }
        }
        // With the sum above 101, a second point is lowered too, so the six labels show 16, 16 and
        // four 17s, totalling 100.
        if (secondUpperIndex != -1 && roundedSum > 101) {
            TextFormatState textFormatState = dataPointList.getDataPoint(secondUpperIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (secondUpperFraction - 1.0) / 100.0;
            }
        }
    }

    static {
        // Sets the two ratios again to the same values their declarations give.
        epsilon = 0.05f;
        labelRadiusRatio = 0.6f;
    }

}
