/*
 * Places the points of a series around a circle and collects the data labels that fit on the page.
 * layoutRadialLabels computes one point per spoke and records it on the series item. It builds the
 * outline points, closing them by repeating the first, then either smooths them through
 * BarSeriesLayout or draws them as a polygon. It returns label records, which renderLabels takes
 * in the same order and draws one by one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.system.UnitConverter;

import java.util.ArrayList;
import java.util.List;

final class RadialPlotLayout {
    /**
     * The radius argument is used as the number of spokes: the loop runs that many times, and the
     * angle step is 2π divided by it. Points start straight up, at π/2.
     */
    static ArrayList layoutRadialLabels(DrawingCanvas canvas, Series series, Rectangle2 bounds, int radius) throws Exception {
        PageView pageView = series.getPageView();
        int axisMode = series.getMode();
        int[] radarTypes = new int[]{57, 58, 59};
        Axis primaryAxis;
        Axis secondaryAxis;
        // Mode 1 takes the header and sidebar axes, and any other mode takes the footer and right
        // bar. The secondary axis supplies the value range, and the primary axis supplies the
        // direction and the label text.
        if (axisMode == 1) {
            primaryAxis = pageView.getHeader();
            secondaryAxis = pageView.getSideBar();
        } else {
            primaryAxis = pageView.getFooter();
            secondaryAxis = pageView.getRightBar();
        }
        ItemCollection2 itemCollection = pageView.getElements();
        int totalItems = itemCollection.getCount();
        ArrayList placedLabels = new ArrayList();
        double centerX = bounds.getX() + bounds.getWidth() / 2.0;
        double centerY = bounds.getY() + bounds.getHeight() / 2.0;
        double maxRadius = bounds.getWidth() / 2.0;
        double currentAngle = 1.5707963267948966;
        double angleStep = 6.283185307179586 / radius;
        int seriesIndex = series.getShown();
        ArrayList outlinePoints = new ArrayList();
        IndexTracker missingIndices = new IndexTracker();
        ArrayList labelEndpoints = new ArrayList();
        SeriesList seriesList = series.getSeriesList();

        for (int i = 0; i < radius; i++) {
            CellContext seriesItem = seriesList.getSeriesItem(i);
            if (seriesItem != null && !seriesItem.isEmpty()) {
                // Distance is measured from the axis start, or from the end when the secondary
                // axis is inverted, and scaled to half the bounds width. With start 0, end 100,
                // value 25 and maxRadius 80, the point lies 20 from the center.
                double chunk =
                        0.0 + (secondaryAxis.isInverted()
                                ? Math.abs(secondaryAxis.getEndAngle() - seriesItem.getValue())
                                : Math.abs(seriesItem.getValue() - secondaryAxis.getStartAngle()));
                double buffer = maxRadius * chunk / (secondaryAxis.getEndAngle() - secondaryAxis.getStartAngle());

                double pointX = centerX + buffer * Math.cos(currentAngle);
                // Y is subtracted because screen Y grows downward, so a growing angle turns
                // counter-clockwise on screen.
                double pointY = centerY - buffer * Math.sin(currentAngle);
                PointF2 labelAnchor = new PointF2((float) pointX, (float) pointY);
                ListUtils.add(outlinePoints, labelAnchor);
                missingIndices.add(i);
                ListUtils.add(labelEndpoints, labelAnchor);
                seriesItem.getLinkHolder().setPosition((float) pointX, (float) pointY);
                CommentHolder animation = seriesItem.getCommentHolder();
                TextSize labelSize = LabelFormatter.measure(canvas, primaryAxis, itemCollection, seriesIndex, i, (int) maxRadius);
                float labelWidth = labelSize.getWidth() / 2.0F;
                float labelHeight = labelSize.getHeight() / 2.0F;
                // The label is pushed outward past the point by half its width plus half its
                // height.
                double displacement = buffer + labelWidth + labelHeight;
                double labelX = centerX + displacement * Math.cos(currentAngle);
                double labelY = centerY - displacement * Math.sin(currentAngle);
                // Labels whose anchor would fall outside the page's first and second values are
                // dropped. Each kept record is {seriesIndex, item index, anchor, primary axis,
                // maxRadius}, which is the layout renderLabels unpacks.
                if (labelX > 0.0 && labelY > 0.0 && labelX < pageView.getFirstValue() && labelY < pageView.getSecondValue()) {
                    ListUtils.add(placedLabels, (Object) new Object[]{
                            seriesIndex,
                            i,
                            new PointF2((float) labelX, (float) labelY),
                            primaryAxis,
                            maxRadius
                    });
                }
            } else {
                // An empty item leaves a null gap in the outline but puts the center into the
                // polygon endpoints, so both lists stay aligned with item indices.
                ListUtils.add(outlinePoints, (Object) null);
                missingIndices.add(i);
                ListUtils.add(labelEndpoints, new PointF2((float) centerX, (float) centerY));
            }

            // After the last spoke, the first item's point is appended again at angle π/2 to close
            // the outline.
            if (i == radius - 1) {
                CellContext firstItem = seriesList.getSeriesItem(0);
                if (firstItem != null && !firstItem.isEmpty()) {
                    double firstChunk = 0.0;
                    firstChunk += secondaryAxis.isInverted()
                            ? Math.abs(secondaryAxis.getEndAngle() - firstItem.getValue())
                            : Math.abs(firstItem.getValue() - secondaryAxis.getStartAngle());
                    double buffer = maxRadius * firstChunk / (secondaryAxis.getEndAngle() - secondaryAxis.getStartAngle());
                    double firstX = centerX + buffer * Math.cos(1.5707963267948966);
                    double firstY = centerY - buffer * Math.sin(1.5707963267948966);
                    ListUtils.add(
                            outlinePoints, new PointF2((float) firstX, (float) firstY));
                    missingIndices.add(0);
                } else {
                    ListUtils.add(outlinePoints, (Object) null);
                    missingIndices.add(0);
                }
            }

            // An inverted primary axis steps counter-clockwise; otherwise the steps go clockwise.
            if (primaryAxis.isInverted()) currentAngle += angleStep;
            else currentAngle -= angleStep;
        }

        // Axis mode 59 draws a straight polygon through labelEndpoints. Other modes hand the
        // outline and its index list to BarSeriesLayout.smoothPoints.
        if (series.getAxisMode() != 59) {
            BarSeriesLayout.smoothPoints(canvas, series, outlinePoints, missingIndices, bounds);
        } else {
            drawPolyline(canvas, labelEndpoints, series);
        }

        return placedLabels;
    }

    static void renderLabels(DrawingCanvas canvas, PageView pageView, ArrayList labelData) throws Exception {
        for (int idx = 0; idx < labelData.size(); ++idx) {
            Object[] labelRecord = (Object[]) ((Object[]) labelData.get(idx));
            int seriesIndex = (Integer) labelRecord[0];
            int itemIndex = (Integer) labelRecord[1];
            PointF2 labelPoint = (PointF2) labelRecord[2];
            Axis positionAxis = (Axis) labelRecord[3];
            // maxRadius was stored as a double, so it is converted back to an int here.
            int maxDimension = UnitConverter.toInt(labelRecord[4]);
            LabelFormatter.apply(pageView, seriesIndex, itemIndex);
            BarSeriesLayout.placeLabel(canvas, positionAxis, seriesIndex, itemIndex, labelPoint, maxDimension);
        }
    }

    private static void drawPolyline(DrawingCanvas canvas, List outlinePoints, Series series) throws Exception {
        // Fewer than two points produce no path.
        if (outlinePoints.size() <= 1) return;

        PointF2[] pointArray = new PointF2[outlinePoints.size()];
        MathUtil.sort(pointArray);
        for (int i = 0; i < outlinePoints.size(); ++i) {
            PointF2 point = (PointF2) outlinePoints.get(i);
            pointArray[i] = point;
            CellContext entry = series.getSeriesList().getSeriesItem(i);
            if (entry != null) {
                // Each item records its vertex as a zero-size rectangle at the point.
                entry.setNumberFormat(new RectangleF2(point.getX(), point.getY(), 0.0F, 0.0F));
            }
        }
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addPolygon(pointArray);
        // The same path is added to both the outline and the target path.
        series.getOutline().addPath(pathBuilder);
        series.getTargetPath().addPath(pathBuilder);
    }
}
