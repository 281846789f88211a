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

// Lays out and draws pie-style chart slices, their labels and leader lines.
final class PieLabelLayout2 {
    // ratio of the radius used as the minimum leader line length
    private static float epsilon = 0.05F;
    private static float labelRadiusRatio = 0.6F;

    /**
     * Draws only when the registry status is 0, and only for the chart type codes listed below;
     * any other code draws nothing.
     */
    static void layoutChartSeries(DrawingCanvas canvas, Rectangle2 bounds, ChartContext2 context) throws Exception {
        ShapeNode node = context.getNode();
        List members = node.getSeriesRegistry().getSeries(context.getGroupIndex(), context.getChartType());
        if (node.getSeriesRegistry().getStatus(context, context.getGroupIndex(), context.getChartType()) == 0) {
            switch (context.getChartType()) {
                case 35:
                    drawPieSeriesRing(canvas, node, bounds, members);
                    break;
                case 36:
                    drawDoughnutSeriesRing(canvas, node, bounds, members);
                    break;
                case 44:
                    adjustPercentages(context.getPoints());
                    // The one-element array lets layoutPieSeries replace the bounds; the
                    // replacement is read back before anything else uses it.
                    Rectangle2[] pieExplosionRef = new Rectangle2[] { bounds };
                    layoutPieSeries(canvas, node, pieExplosionRef, context);
                    bounds = pieExplosionRef[0];
                    // The frame gets its own Rectangle2 copy, so later changes to bounds do not
                    // move it.
                    node.getSecondaryTextFrame().bounds = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    FramePainter.paintNode(canvas, node.getSecondaryTextFrame());
                    layoutSlices(canvas, node, bounds, context);
                    break;
                case 46:
                    drawPie(canvas, node, bounds, context);
                    break;
                case 47:
                    adjustPercentages(context.getPoints());
                    Rectangle2[] pieFillRef = new Rectangle2[] { bounds };
                    layoutPieSeries(canvas, node, pieFillRef, context);
                    bounds = pieFillRef[0];
                    node.getSecondaryTextFrame().bounds = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    FramePainter.paintNode(canvas, node.getSecondaryTextFrame());
                    layoutSectors(canvas, node, bounds, context);
                    break;
                case 49:
                    drawSeries(canvas, node, bounds, context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Changes bounds[0] in place. It has effect only for a positive size, a group type and an
     * enabled secondary text frame.
     */
    static void adjustRingBounds(ShapeNode node, Rectangle2[] bounds, ChartContext2 context) {
        if (bounds[0].getWidth() > 0 && bounds[0].getHeight() > 0 && context.isGroupType()) {
            if (node.getSecondaryTextFrame().isEnabled()) {
                // Insets by 9 on every side, so width and height each lose 18.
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
                // Below 80 dx is negative and the rectangle grows, e.g. shortSide 60 gives dx =
                // -trunc(1.2) = -1. At 150, dx = round(4.9) = 5. At 300, dx = trunc(15.4) = 15.
                if (shortSide < 80) {
                    dx = -MathUtils.truncateToInt((double) ((80 - shortSide) / 100.0F * 6.0F));
                } else if (shortSide < 200) {
                    dx = MathUtils.roundToInt((double) ((shortSide - 80) / 100.0F * 7.0F));
                } else {
                    dx = MathUtils.truncateToInt((double) ((shortSide - 80) / 100.0F * 7.0F));
                }
                bounds[0].setX(bounds[0].getX() + dx);
                bounds[0].setY(bounds[0].getY() + dx);
                bounds[0].setWidth(bounds[0].getWidth() - 2 * dx);
                bounds[0].setHeight(bounds[0].getHeight() - 2 * dx);
                // keep a minimum size
                int minSize = 10;
                // Only width and height are clamped; X and Y are left as they are.
                if (bounds[0].getWidth() < minSize)
                    bounds[0].setWidth(minSize);
                if (bounds[0].getHeight() < minSize)
                    bounds[0].setHeight(minSize);
            }
            return;
        }
    }

    /**
     * Works in three passes: fill the slices, outline them, then place labels and leader lines.
     * Each pass walks the slices in the same order from the same start angle.
     */
    private static void layoutSlices(DrawingCanvas canvas, ShapeNode node, Rectangle2 bounds,
                                     ChartContext2 context) throws Exception {
        int seriesIndex = context.getSeriesIndex();
        double valueTotal = 0.0f;
        // Calculate total sum
        PointList points = context.getPoints();
        for (int i = 0; i < points.getCount(); i++) {
            // Absolute values, so a negative point gets a slice sized by its magnitude.
            valueTotal += Math.abs(points.getValueAt(i).getValue());
        }
        // Start angle = rotation
        double currentAngle = context.getRotation() - 90.0f;
        double totalDrawn = 0.0f;
        // This angle mirrors currentAngle: it starts at 90 - rotation and shrinks by each sweep
        // while currentAngle grows.
        double labelCurrentAngle = 90 - context.getRotation();
        PathBuilder totalFillPathBuilder = new PathBuilder();
        ArrayList<PathBuilder> sliceFillPathBuilders = new ArrayList<>();
        // The radius comes from the width only and is shrunk so exploded slices still fit. Width
        // 200 with explosion 25 gives 100 / 1.25 = 80.
        double radius = bounds.getWidth() / 2.0d / (1.0f + context.getExplosion() / 100.0f);
        double centerX = bounds.getX() + bounds.getWidth() / 2.0d;
        double centerY = bounds.getY() + bounds.getHeight() / 2.0d;
        RectangleF2 pieBounds = new RectangleF2((float) (centerX - radius), (float) (centerY - radius), (float) (2.0d * radius),
                (float) (2.0d * radius));
        // Shape and fill slices
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            double sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
            PathBuilder sliceFillBuilder = new PathBuilder();
            sliceFillBuilder.addPie(pieBounds.getX(), pieBounds.getY(), pieBounds.getWidth(),
                    pieBounds.getHeight(), (float) currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle));
            RectangleF2 bbox = rotateRectangle(pieBounds, (float) currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle));
            Brush2 br = SurfaceFactory.createSurface(srcPoint.getText(), bbox);
            try {
                GraphicsState graphicsState = canvas.save();
                PointF2 labelCenter = new PointF2((float) centerX, (float) centerY);
                // Exploded slices are filled between save and restore. This keeps any canvas
                // change made while finding their position local to that slice.
                if (srcPoint.getExplosion() > 0.0F) {
                    labelCenter = findLabelPosition(srcPoint, pieBounds, currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle), labelCurrentAngle);
                    canvas.fillPath(br, sliceFillBuilder);
                    totalFillPathBuilder.addPath(sliceFillBuilder, false);
                    ListUtils.add(sliceFillPathBuilders, sliceFillBuilder);
                    canvas.restore(graphicsState);
                } else {
                    canvas.fillPath(br, sliceFillBuilder);
                    totalFillPathBuilder.addPath(sliceFillBuilder, false);
                    ListUtils.add(sliceFillPathBuilders, sliceFillBuilder);
                }
                // The stored rectangle holds the label center as X/Y and the radius as both width
                // and height; it is not a true bounding box.
                srcPoint.setBounds(new RectangleF2(labelCenter.getX(), labelCenter.getY(), (float) radius, (float) radius));
                srcPoint.setStartAngle((float) (currentAngle));
                srcPoint.setEndAngle((float) (currentAngle + sweepAngle));
            } finally {
                if (br != null) {
                    br.dispose();
                }
            }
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
        // Only the first filled slice that is not exploded paints the 1x1 dot at the center.
        boolean firstPoint = false;
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            GraphicsState graphicsState = null;
            FillState fillStateDashPen = ShapeDrawer2.createDashPen(srcPoint.getFill2());
            double sweepAngle;
            try {
                sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
                // The start point is computed only for the first slice. After that, the previous
                // slice's end point is reused, so neighbouring outlines share an edge.
                if (i == 0) {
                    startPoint = polarToPoint(centerX, centerY, labelCurrentAngle, radius);
                }
                endPoint = polarToPoint(centerX, centerY, labelCurrentAngle - sweepAngle, radius);
                if (srcPoint.getExplosion() > 0.0F) {
                    graphicsState = canvas.save();
                    findLabelPosition(srcPoint, pieBounds, currentAngle, (float) (sweepAngle == 0 ? 0.01 : sweepAngle), labelCurrentAngle);
                }
                // A visible zero-sweep slice is outlined as a single radius line.
                if (sweepAngle == 0 && srcPoint.getFill2().isVisible()) {
                    canvas.drawLine(fillStateDashPen, center.getX(), center.getY(), endPoint.getX(), endPoint.getY());
                } else {
                    if (srcPoint.getFill2().isVisible()) {
                        PathBuilder sliceBuilder = new PathBuilder();
                        // A full circle gets only the arc, with no radius lines.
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
            if (!firstPoint && srcPoint.getFill2().isFilled() && srcPoint.getExplosion() <= 0.0F) {
                firstPoint = true;
                canvas.fillPie(new SolidBrush2(srcPoint.getFill2().getColor()), center.getX() - 0.5f, center.getY() - 0.5f, 1.0f, 1.0f, 0.0f, 360.0f);
            }
            // restore the saved state
            if (srcPoint.getExplosion() > 0.0F)
                canvas.restore(graphicsState);
            currentAngle += sweepAngle;
            labelCurrentAngle -= sweepAngle;
            startPoint = endPoint;
        }
        // Lay-out and draw labels and effects
        double rotation = 90.0F - context.getRotation();
        double totalLabelAngle = 0.0f;
        PointF2[] labelCenters = new PointF2[points.getCount()];
        MathUtils.fillEmpty(labelCenters);
        // Minimum leader line length is 5% of the radius, e.g. radius 80 gives 4.
        float minLineLength = (float) (radius * epsilon);
        RectangleF2 totalFillBounds = BitmapDecoder.getBounds(totalFillPathBuilder);
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint srcPoint = points.getPoint(i);
            ItemLabel effect = srcPoint.getEffect();
            if (!effect.isShown())
                continue;
            // Calculate percentage
            double percent = valueTotal == 0 ? 0 : Math.abs(points.getValueAt(i).getValue()) / valueTotal;
            // Calculate sweep angle for current slice
            double sweepAngle = computeAngle(points.getValueAt(i).getValue(), valueTotal);
            // Center angle radians
            double centerAngle = (rotation - sweepAngle / 2.0f) * Math.PI / 180.0f % (2 * Math.PI);
            // Label center point
            double explosion = srcPoint.getExplosion() / 100.0F;
            // The anchor moves outward by the explosion fraction, e.g. explosion 20 puts it at 1.2
            // times the radius.
            double x = (1.0 + explosion) * radius * Math.cos(centerAngle);
            double y = (1.0 + explosion) * radius * Math.sin(centerAngle);
            // y is subtracted because screen y grows downward.
            effect.anchorPoint = new PointF2((float) (centerX + x), (float) (centerY - y));
            RectangleF2 labelBounds = effect.labelBounds;
            // ********* LABEL ***********
            layoutLabel(canvas, node, seriesIndex, i, percent, labelBounds, 0.0);
            // ********* CONNECTOR ***********
            if (context.hasLeaderLines()) {
                // A leader line is drawn only when neither label coordinate is set manually.
                if (!effect.manualX.isSet() && !effect.manualY.isSet()) {
                    placeConnector(canvas, totalFillBounds, sliceFillPathBuilders, context.getLeaderLinePen(),
                            labelBounds, effect.anchorPoint, minLineLength);
                }
            }
            // Moves on to the next slice so its center angle is measured from this slice's end.
            rotation -= sweepAngle;
        }
    }

}
