/*
 * Lays out and draws one series of a radial chart. buildRadialPoints places each point around a
 * circle centred in the plot area, at a distance that scales with its value. It draws markers and
 * the outline, and returns label placement records. drawPoints later consumes those records to lay
 * out data labels. Empty points collapse to the centre.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.ValueConverter;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;
import java.util.List;

final class RadialLayout {
    /**
     * Returns a list of Object[] records holding pane index, point index, label position, angle
     * axis and radius, in the order drawPoints reads them.
     */
    static ArrayList buildRadialPoints(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 plotArea, int pointCount) throws Exception {
        ShapeNode document = worksheet.getDocument();
        int rankId = worksheet.getSpacingMode();
        Axis2 angleAxis;
        Axis2 radiusAxis;
        // Spacing mode 1 uses the start and top edges as the angle and radius axes; any other
        // value uses the end and bottom edges.
        if (rankId == 1) {
            angleAxis = document.getStartEdge();
            radiusAxis = document.getTopEdge();
        } else {
            angleAxis = document.getEndEdge();
            radiusAxis = document.getBottomEdge();
        }
        // On a log-scale axis the bounds are converted here and each value is converted below, so
        // all three stay on the same scale.
        double maxVal = radiusAxis.isLogScale() ? MathUtil.toLogScale(radiusAxis.getMaxValue()) : radiusAxis.getMaxValue();
        double minVal = radiusAxis.isLogScale() ? MathUtil.toLogScale(radiusAxis.getMinValue()) : radiusAxis.getMinValue();
        SeriesCollection panels = document.getChildPanels();
        panels.getCount();
        ArrayList labelInfos = new ArrayList();
        double cx = plotArea.getX() + plotArea.getWidth() / 2.0;
        double cy = plotArea.getY() + plotArea.getHeight() / 2.0;
        // The radius comes from the plot width alone.
        double radius = plotArea.getWidth() / 2.0;
        // With 4 points each step is a quarter turn, putting the points at the top, side, bottom
        // and other side.
        double angleStep = 2 * Math.PI / (double) pointCount;
        // The first point sits at the top of the circle.
        double angle = Math.PI / 2;
        int paneIndex = worksheet.getSeriesIndex();
        ArrayList lineEndpoints = new ArrayList();
        IndexTracker lineFillData = new IndexTracker();
        ArrayList xyPairs = new ArrayList();
        DataPointList dataPoints = worksheet.getShapes();

        int i;
        for (i = 0; i < pointCount; ++i) {
            ShapeNode3 dataPoint = dataPoints.get(i);
            // Missing or empty points add a null outline endpoint and place the polygon vertex at
            // the centre, and they get no marker or label.
            if (dataPoint == null || dataPoint.isEmpty() || dataPoint.hasEmptyText()) {
                ListUtils.add(lineEndpoints, (Object) null);
                lineFillData.add(i);
                ListUtils.add(xyPairs, new PointF2((float) cx, (float) cy));
            } else {
                double pointValue = dataPoint.getValue();
                if (radiusAxis.isLogScale()) {
                    pointValue = MathUtil.toLogScale(pointValue);
                }
                double valueRange = Math.abs(pointValue - minVal);
                // Distance grows linearly from the minimum. For example, min 0, max 100, value 50
                // and radius 80 give 40.
                double scaledRadius = radius * valueRange / (maxVal - minVal);
                double x = cx + scaledRadius * Math.cos(angle);
                // The sine is subtracted because canvas y grows downward, so angle π/2 points up.
                double y = cy - scaledRadius * Math.sin(angle);
                PointF2 pt = new PointF2((float) x, (float) y);
                ListUtils.add(lineEndpoints, pt);
                lineFillData.add(i);
                ListUtils.add(xyPairs, pt);
                LegendLayout.drawSymbolShape(canvas, (float) x, (float) y, worksheet.getEffects(), worksheet.getEffects().getSize(), false);
                dataPoint.getEffect();
                TextSize lblSize = LabelFormatter2.measureLabel(canvas, angleAxis, panels, paneIndex, i, (int) radius);
                // Labels sit past the point by half the label's width plus half its height.
                double offset = scaledRadius + (double) (lblSize.getWidth() / 2.0F) + (double) (lblSize.getHeight() / 2.0F);
                x = cx + offset * Math.cos(angle);
                y = cy - offset * Math.sin(angle);
                Object[] labelData = new Object[]{paneIndex, i, new PointF2((float) x, (float) y), angleAxis, radius};
                ListUtils.add(labelInfos, (Object) labelData);
            }

            // Close the outline back to the first point.
            if (i == pointCount - 1) {
                ShapeNode3 firstPt = dataPoints.get(0);
                if (firstPt != null && !firstPt.isEmpty()) {
                    double firstVal = firstPt.getValue();
                    if (radiusAxis.isLogScale()) {
                        firstVal = MathUtil.toLogScale(firstVal);
                    }
                    double valRange = Math.abs(firstVal - minVal);
                    double rScale = radius * valRange / (maxVal - minVal);
                    double closeX = cx + rScale * Math.cos(Math.PI / 2);
                    double closeY = cy - rScale * Math.sin(Math.PI / 2);
                    ListUtils.add(lineEndpoints, new PointF2((float) closeX, (float) closeY));
                } else {
                    ListUtils.add(lineEndpoints, (Object) null);
                }

                lineFillData.add(i);
            }

            // A reversed angle axis runs the points counter-clockwise; otherwise they run
            // clockwise.
            if (angleAxis.isReverseOrder()) {
                angle += angleStep;
            } else {
                angle -= angleStep;
            }
        }

        // Rank 59 draws a filled polygon through xyPairs; every other rank draws dashed polylines
        // through lineEndpoints.
        if (worksheet.getRank() != 59) {
            GraphicsState2 pen = ShapeDrawer2.createDashPen(worksheet.getFillFormat2());
            SeriesLayout4.drawPolylines(canvas, worksheet, lineEndpoints, lineFillData, pen, plotArea);
            pen.dispose();
        } else {
            drawPolyline(canvas, xyPairs, worksheet);
        }

        return labelInfos;
    }

    /**
     * Reads each record produced by buildRadialPoints and lays out its data label at the stored
     * position.
     */
    static void drawPoints(DrawingCanvas canvas, ShapeNode chartArea, ArrayList labelInfos) throws Exception {
        for (int i = 0; i < labelInfos.size(); ++i) {
            Object[] labelData = (Object[]) ((Object[]) labelInfos.get(i));
            int paneIndex = (Integer) labelData[0];
            int pointIndex = (Integer) labelData[1];
            PointF2 position = (PointF2) labelData[2];
            Axis2 angleAxis = (Axis2) labelData[3];
            // The radius was stored as a double and is converted to an int width limit here.
            int maxLabelWidth = ValueConverter.toInt32(labelData[4]);
            LabelFormatter2.getDataLabel(chartArea, paneIndex, pointIndex);
            SeriesLayout4.layoutDataLabel(canvas, angleAxis, paneIndex, pointIndex, position, maxLabelWidth);
        }

    }

    /**
     * Fills and outlines a polygon through the given points. Each existing data point's bounds are
     * set to a zero-size rectangle at its vertex.
     */
    private static void drawPolyline(DrawingCanvas canvas, List points, Worksheet worksheet) throws Exception {
        PointF2[] ptArr = new PointF2[points.size()];
        MathUtil.initPoints(ptArr);

        PointF2 pt;
        ShapeNode3 dp;
        for (int index = 0; index < points.size(); ++index) {
            pt = (PointF2) points.get(index);
            ptArr[index] = pt;
            dp = worksheet.getShapes().get(index);
            if (dp != null) {
                dp.setBounds(new RectangleF2(pt.getX(), pt.getY(), 0.0F, 0.0F));
            }
        }

        RectangleF2 bounds = SeriesLayout.boundsOf(ptArr);
        Brush2 brush = SurfaceFactory.createSurface(worksheet.getChartFormat(), bounds);

        // The brush is disposed even if filling throws.
        try {
            canvas.fillPolygon(brush, ptArr);
        } finally {
            if (brush != null) {
                brush.dispose();
            }

        }

        GraphicsState2 pen = ShapeDrawer2.createDashPen(worksheet.getFillFormat2());
        canvas.drawPolygon(pen, ptArr);
    }
}
