package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.engine.layout.shapes.support.system.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.layout.shapes.support.system.ValueConverter;
import com.belvovio.viewer.internal.engine.layout.shapes.support.system.collections.ListHelper;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;

import java.util.ArrayList;
import java.util.List;

final class SeriesLayout4 {

    /**
     * Lays out the worksheet's series of types 38 and 41 on its axis pair and draws lines, drop
     * lines, high-low lines and up-down bars. Returns one Object array per drawn in-range point.
     */
    private static ArrayList layoutClusteredBars(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 plotArea, float dropLineEnd) throws Exception {
        ArrayList positions = new ArrayList();
        ShapeNode document = worksheet.getDocument();
        int[] seriesTypes = {38, 41};
        int seriesCount = document.getChildPanels().getCount();
        float gap = (float) worksheet.getOpacity() / 100.0f;
        Axis2 axis1 = worksheet.getSpacingMode() == 1 ? document.getStartEdge() : document.getEndEdge();
        Axis2 axis2 = worksheet.getSpacingMode() == 1 ? document.getTopEdge() : document.getBottomEdge();

        List primaryValues = worksheet.getSpacingMode() == 1
                ? DrawingRecord.buildValueList(document.getChildPanels().getPrimaryValues(), worksheet.getDocument().isAnchored())
                : DrawingRecord.buildValueList(document.getChildPanels().getSecondaryValues(), worksheet.getDocument().isAnchored());

        // Screen y of value zero on the value axis. Example: axis -50..150, height 200, not
        // reversed: Y + 150 / 200 * 200 = Y + 150.
        float axisZero = (float) ((axis2.isReversed()
                ? plotArea.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()
                : plotArea.getY() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()) + 0.0f);

        double axisMin = axis2.getMinimum();
        double axisMax = axis2.getMaximum();
        boolean zOrder = worksheet.hasZIndex();

        ContentNode borderPen = worksheet.getBorderFormat();
        ContentNode centerPen = worksheet.getGlowFormat();
        ElementLayout positiveLabel = worksheet.getPrimaryAnchor();
        ElementLayout negativeLabel = worksheet.getSecondaryAnchor();
        float defaultWidth = 0.0f;

        int rowCount = primaryValues.size();
        int axisType = axis1.getType();
        int axisStart = (int) axis1.getMinimum();
        int axisEnd = (int) axis1.getMaximum();

        int totalUnits;
        if (axis1.isCentered() || document.isLocked()) {
            totalUnits = AxisRenderer.diffDates(axisType, axisEnd, axisStart, worksheet.getDocument().isAnchored()) + 1;
        } else {
            // Without the centering offset, n periods span n - 1 gaps. At least 1 is kept so
            // xScaleFactor never divides by zero.
            totalUnits = AxisRenderer.diffDates(axisType, axisEnd, axisStart, worksheet.getDocument().isAnchored());
            if (totalUnits == 0) {
                totalUnits = 1;
            }
        }

        double xScaleFactor = (double) plotArea.getWidth() / (double) totalUnits;
        ArrayList seriesPoints = new ArrayList();
        ArrayList clusterSeries = new ArrayList();
        List filteredSeries = document.getChildPanels().getVisibleSeries(worksheet.getSpacingMode(), seriesTypes);

        for (int s = 0; s < filteredSeries.size(); ++s) {
            Worksheet currentSeries = (Worksheet) filteredSeries.get(s);
            // While rendering, only the worksheet's own series is laid out.
            if (document.isRendering() && !currentSeries.equals(worksheet)) {
                continue;
            }
            // Other series are only needed for high-low lines or up-down bars.
            if (!worksheet.isHighlightEnabled() && !worksheet.isBorderEnabled() && !currentSeries.equals(worksheet)) {
                continue;
            }

            int seriesIndex = document.getChildPanels().indexOf(currentSeries, worksheet.getSpacingMode(), seriesTypes);
            int shapeIndex = currentSeries.getIndex6();
            ArrayList seriesPositions = new ArrayList();
            IndexTracker insertIndex = new IndexTracker();

            for (int i = 0; i < rowCount; ++i) {
                ShapeNode3 point = currentSeries.getShapes().getPoint(i);
                if (point == null) {
                    if (axis1.isReversed()) {
                        // On a reversed axis, slots are prepended so the list still runs left to
                        // right on screen. insertIndex mirrors the same order.
                        seriesPositions.add(0, null);
                        insertIndex.insert(0, i);
                    } else {
                        ListHelper.add(seriesPositions, (Object) null);
                        insertIndex.add(i);
                    }
                    if (currentSeries.equals(worksheet)) {
                        ListHelper.add(seriesPoints, (Object) null);
                    }
                } else {
                    int val = ValueConverter.toInt(StringBuilderUtils.unwrap(primaryValues.get(i)));
                    int pos = AxisRenderer.startOfPeriod(axisType, val, worksheet.getDocument().isAnchored());
                    float xPos = (float) (xScaleFactor * AxisRenderer.diffDates(axisType, pos, axisStart, document.isAnchored()));
                    // Pixel width of one axis step starting at this period. Only the value from
                    // the last non-null point survives, and it sizes the up-down bars below.
                    defaultWidth = (float) (xScaleFactor * AxisRenderer.diffDates(axis1.getType(),
                            AxisRenderer.addDateUnits(axis1.getType(), axis1.getBaseUnit(), (int) axis1.getStepSize(), pos, document.isAnchored()),
                            pos, document.isAnchored()));

                    if (axis1.isCentered() || document.isLocked()) {
                        // Centered categories sit in the middle of their period.
                        xPos += (float) (xScaleFactor / 2.0);
                    }

                    float x = axis1.isReversed()
                            ? plotArea.getX() + plotArea.getWidth() - xPos
                            : plotArea.getX() + xPos;

                    double val2 = point.getValue();
                    double totalValue = val2;
                    // Stack the values of the series drawn before this one
                    if (val2 >= 0.0) {
                        for (int seriesIx = 0; seriesIx < seriesIndex; ++seriesIx) {
                            ShapeNode3 point2 = ((Worksheet) filteredSeries.get(seriesIx)).getShapes().getPoint(i);
                            if (point2 != null) {
                                totalValue += point2.getValue();
                            }
                        }
                    } else {
                        for (int j = 0; j < seriesIndex; ++j) {
                            ShapeNode3 point3 = ((Worksheet) filteredSeries.get(j)).getShapes().getPoint(i);
                            if (point3 != null) {
                                totalValue += point3.getValue();
                            }
                        }
                    }

                    float h = (float) (Math.abs(totalValue) / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());

                    DataLabels hLbl = worksheet.getHeaderPart();
                    if (hLbl != null && hLbl.getLineCap() != 2) {
                        PointF2 pt = new PointF2(x, axisZero);
                        double xError = 0.0;
                        double yError = 0.0;
                        float xe = 0.0f;
                        float ye = 0.0f;
                        if (hLbl != null && !point.isMissing()) {
                            switch (hLbl.getLineWidth()) {
                                case 0:
                                    xError = hLbl.getSourceList().size() > i
                                            ? hLbl.toDouble(hLbl.getSourceList().get(i))
                                            : 0.0;
                                    yError = hLbl.getTargetList().size() > i
                                            ? hLbl.toDouble(hLbl.getTargetList().get(i))
                                            : 0.0;
                                    break;
                                case 1:
                                    xError = yError = hLbl.getOpacity();
                                    break;
                                case 2:
                                    // Error as a percentage of the point's own value. Example:
                                    // opacity 10 and value 50 give 5.
                                    xError = yError = hLbl.getOpacity() * val2 / 100.0;
                            }
                            // Converts error amounts to pixels with the same scale as h.
                            xe = (float) xError / (float) (axis2.getMaximum() - axis2.getMinimum()) * (float) plotArea.getHeight();
                            ye = (float) yError / (float) (axis2.getMaximum() - axis2.getMinimum()) * (float) plotArea.getHeight();
                            if (axis2.isReversed()) {
                                if (totalValue < 0.0) {
                                    pt.setY(pt.getY() - h);
                                } else {
                                    pt.setY(pt.getY() + h);
                                }
                            } else if (totalValue < 0.0) {
                                pt.setY(pt.getY() + h);
                            } else {
                                pt.setY(pt.getY() - h);
                            }
                        }
                        if (currentSeries.equals(worksheet) && !point.isMissing()) {
                            hLbl.addItem(pt, xe, ye);
                        }
                    }

                    // Positive totals extend upward from the zero line and negative ones downward.
                    // A reversed axis flips both.
                    float y = axis2.isReversed()
                            ? (totalValue < 0.0 ? axisZero - h : axisZero + h)
                            : (totalValue < 0.0 ? axisZero + h : axisZero - h);

                    PointF2 outPt = new PointF2(x, y);
                    // Keeps positions in category order, honoring the reversed axis, so the
                    // polylines connect neighbours.
                    LayoutUtils.insertSortedTracked(outPt, seriesPositions, insertIndex, i, axis1.isReversed());
                    if (currentSeries.equals(worksheet)) {
                        if (zOrder) {
                            // Drop line from the point to the given end
                            ShapeDrawer2.strokeSegment(canvas, x, y, x, dropLineEnd, borderPen);
                        }
                        if (!point.isMissing()) {
                            ListHelper.add(seriesPoints, outPt);
                        } else {
                            ListHelper.add(seriesPoints, (Object) null);
                        }
                        // Only in-range, non-missing points are reported, as {shapeIndex,
                        // category, point, axis}.
                        if (!point.isMissing() && isValueInRange(point, axisMax, axisMin)) {
                            ListHelper.add(positions, (Object) new Object[]{shapeIndex, i, outPt, axis1});
                        }
                    }
                }
            }

            if (currentSeries.equals(worksheet)) {
                GraphicsState2 fillColor = ShapeDrawer2.createGraphicsState(currentSeries.getFillFormat2());
                drawPolylines(canvas, currentSeries, seriesPositions, insertIndex, fillColor, plotArea);
                fillColor.dispose();
            }
            // Holds one entry per series that was not skipped above.
            ListHelper.add(clusterSeries, (Object) seriesPositions);
        }

        for (int catIdx = 0; catIdx < rowCount; ++catIdx) {
            boolean hasFirst = false;
            boolean foundFirst = false;
            float minY = 0.0f;
            float maxY = 0.0f;
            float minX = 0.0f;
            boolean foundLast = false;
            boolean hasLast = false;
            float firstY = 0.0f;
            float lastY = 0.0f;

            for (int sIdx = 0; sIdx < clusterSeries.size(); ++sIdx) {
                ArrayList seriesData = (ArrayList) clusterSeries.get(sIdx);
                ShapeNode3 point = ((Worksheet) filteredSeries.get(sIdx)).getShapes().getPoint(catIdx);
                // Hidden points and points with empty text take no part in high-low lines or
                // up-down bars.
                boolean skipPoint = point != null && (point.isHidden() || point.hasEmptyText());

                if (!skipPoint && seriesData.size() > catIdx && seriesData.get(catIdx) != null) {
                    PointF2 pt2 = (PointF2) seriesData.get(catIdx);
                    // Every series shares the x of a category, so the last usable point's x serves
                    // for the lines and bars drawn below.
                    minX = pt2.getX();
                    // Despite the names, minY ends up holding the largest y (lowest on screen) and
                    // maxY the smallest y. A high-low line needs at least two usable points, which
                    // is what foundFirst records.
                    if (!hasFirst) {
                        minY = pt2.getY();
                        hasFirst = true;
                    } else if (!foundFirst) {
                        if (minY < pt2.getY()) {
                            maxY = minY;
                            minY = pt2.getY();
                            foundFirst = true;
                        } else {
                            maxY = pt2.getY();
                            foundFirst = true;
                        }
                    } else {
                        if (minY < pt2.getY()) {
                            minY = pt2.getY();
                        }
                        if (maxY > pt2.getY()) {
                            maxY = pt2.getY();
                        }
                    }
                    // The first point comes from series 0 and the last from index seriesCount - 1,
                    // where seriesCount counts all child panels. Up-down bars need both.
                    if (sIdx == 0) {
                        firstY = pt2.getY();
                        foundLast = true;
                    } else if (sIdx == seriesCount - 1) {
                        lastY = pt2.getY();
                        hasLast = true;
                    }
                }
            }

            // High-low line between the extreme points of the category
            if (worksheet.isHighlightEnabled() && hasFirst && foundFirst) {
                float[] lineX = {minX};
                float[] lineTop = {minY};
                float[] lineBottom = {maxY};
                // The one-element arrays are out parameters. A false result means nothing of the
                // line remains inside the plot area.
                boolean visible = clampToBounds(axis2.getEdgeMode(), plotArea, lineX, lineTop, lineX, lineBottom);
                minX = lineX[0];
                if (visible) {
                    ShapeDrawer2.strokeSegment(canvas, minX, lineTop[0], minX, lineBottom[0], centerPen);
                }
            }

            // Up-down bar between the first and the last series
            if (worksheet.isBorderEnabled() && foundLast && hasLast) {
                // The cast truncates. Example: defaultWidth 60 with opacity 50 (gap 0.5) gives 40.
                int boxWidth = (int) (defaultWidth / (1.0f + gap));
                RectangleF2 bbox = new RectangleF2();
                // The box spans from the smaller y to the larger. Which format is used depends on
                // whether the first series sits above the last.
                if (firstY <= lastY) {
                    bbox.setWidth(boxWidth);
                    bbox.setHeight(lastY - firstY);
                    bbox.setX(minX - bbox.getWidth() / 2.0f);
                    bbox.setY(firstY);
                    drawItemBox(canvas, negativeLabel, bbox);
                } else {
                    bbox.setWidth(boxWidth);
                    bbox.setHeight(firstY - lastY);
                    bbox.setX(minX - bbox.getWidth() / 2.0f);
                    bbox.setY(lastY);
                    drawItemBox(canvas, positiveLabel, bbox);
                }
            }
        }

        // Markers are drawn last so they sit above the lines and bars.
        drawVisiblePoints(canvas, worksheet, seriesPoints, plotArea);
        return positions;
    }

    /**
     * Returns {shapeIndex, category, region, axis, isBottom} per recorded bar. The list is empty
     * when the worksheet is not among the type-16 series.
     */
    static ArrayList calculateStackedBarPositions(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 plotArea, int pointCount) throws Exception {
        ShapeNode document = worksheet.getDocument();
        document.getChildPanels().getCount();

        Axis2 axis1 = worksheet.getSpacingMode() == 1 ? document.getStartEdge() : document.getEndEdge();
        Axis2 axis2 = worksheet.getSpacingMode() == 1 ? document.getTopEdge() : document.getBottomEdge();
        // Number of type-16 series in this axis group. Each category slot holds this many bars.
        int index = worksheet.getSpacingMode() == 1 ? document.getChildPanels().countSeries(1, 16) : document.getChildPanels().countSeries(2, 16);

        // Axes of chart type 2 are laid out by the date-axis routine instead.
        if (axis1.getChartType() == 2) {
            return layoutBarsOnDateAxis(canvas, worksheet, plotArea);
        }

        float axisY = (float) ((axis2.isReversed()
                ? plotArea.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()
                : plotArea.getY() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()) + 0.0f);

        float overlap = (float) worksheet.getRank() / 100.0f;
        float gap = (float) worksheet.getOpacity() / 100.0f;
        ArrayList positions = new ArrayList();

        int intervals = pointCount;
        // Stacked axes take their interval count from the axis maximum instead of the point count.
        if (axis1.stacked) {
            intervals = (int) axis1.getMaximum();
        }

        int interval;
        if (axis1.isCentered() || document.isLocked()) {
            interval = intervals;
        } else {
            interval = intervals - 1;
            if (interval == 0) {
                interval = 1;
            }
        }

        double xScaleFactor = (double) plotArea.getWidth() / (double) interval;

        List seriesList = document.getChildPanels().getSeriesList(worksheet.getSpacingMode(), 16);
        int seriesIndex = document.getChildPanels().indexOf(worksheet, worksheet.getSpacingMode(), 16);
        // The worksheet is not a type-16 series on this axis group, so nothing is laid out.
        if (seriesIndex == -1) {
            return positions;
        }

        int shapeIndex = worksheet.getIndex6();
        DataPointList dataPoints = worksheet.getShapes();
        ArrayList allSeriesPositions = new ArrayList();

        for (int i = 0; i < dataPoints.getCount(); ++i) {
            ShapeNode3 point = dataPoints.getPoint(i);
            int previousIndex;

            // Width of one bar, despite the name. The slot is shared by index bars that overlap by
            // the overlap fraction, plus a gap of gap bar widths. Example: slot 100, 2 bars,
            // overlap 0, gap 1.5 gives 100 / 3.5, about 28.6.
            float barHalfWidth = (float) xScaleFactor / ((float) index - overlap * ((float) index - 1.0f) + gap);
            float barX = (float) xScaleFactor * i + barHalfWidth * gap / 2.0f
                    + (float) seriesIndex * (barHalfWidth - barHalfWidth * overlap);

            // Without centering, categories sit on ticks, so the slot is shifted back by half.
            if (!axis1.isCentered() && !document.isLocked()) {
                barX -= (float) (xScaleFactor / 2.0);
            }

            // On a reversed axis the bar's left edge is mirrored, so its width is subtracted.
            float x = axis1.isReversed()
                    ? plotArea.getX() + plotArea.getWidth() - barX - barHalfWidth
                    : plotArea.getX() + barX;

            ArrayList columnShapes = new ArrayList();
            double pointValue = point.getValue();
            double totalValue = pointValue;
            double barWidth = 0.0;

            // Positive values stack only on earlier positive values, and negative values only on
            // earlier non-positive ones. This keeps the two directions apart.
            if (pointValue >= 0.0) {
                for (previousIndex = 0; previousIndex < seriesIndex; ++previousIndex) {
                    ShapeNode3 prevPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
                    if (prevPoint != null) {
                        double prevValue = prevPoint.getValue();
                        if (prevValue > 0.0) {
                            totalValue += prevValue;
                        }
                    }
                }
            } else {
                for (previousIndex = 0; previousIndex < seriesIndex; ++previousIndex) {
                    ShapeNode3 prevPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
                    if (prevPoint != null) {
                        double prevValue = prevPoint.getValue();
                        if (prevValue <= 0.0) {
                            totalValue += prevValue;
                        }
                    }
                }
            }
            // Sum of the absolute values of the category over all series (the 100% mark)
            for (previousIndex = 0; previousIndex < seriesList.size(); ++previousIndex) {
                ShapeNode3 nextPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
                if (nextPoint != null) {
                    barWidth += Math.abs(nextPoint.getValue());
                }
            }

            // A category whose values are all zero has no percentage base. It is skipped entirely,
            // including the connector call, which also avoids a division by zero.
            if (barWidth == 0.0) {
                continue;
            }

            // Heights are percentages of the category's absolute total, scaled by the axis range.
            // Example: values 30 and 70 on a 0..100 axis, height 200: the second series gets h 140
            // and topSum 200.
            float h = (float) (Math.abs(pointValue) * 100.0 / barWidth / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());
            float topSum = (float) (Math.abs(totalValue) * 100.0 / barWidth / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());
            boolean isZeroBar = h == 0.0f;

            DataLabels hLbl = worksheet.getHeaderPart();
            if (hLbl != null && hLbl.getLineCap() != 2) {
                PointF2 pt = new PointF2(x + barHalfWidth / 2.0f, axisY);
                double xError = 0.0;
                double yError = 0.0;
                float xe = 0.0f;
                float ye = 0.0f;
                if (hLbl != null) {
                    switch (hLbl.getLineWidth()) {
                        case 0:
                            xError = hLbl.getSourceList().size() > i ? hLbl.toDouble(hLbl.getSourceList().get(i)) : 0.0;
                            yError = hLbl.getTargetList().size() > i ? hLbl.toDouble(hLbl.getTargetList().get(i)) : 0.0;
                            break;
                        case 1:
                            xError = yError = hLbl.getOpacity();
                            break;
                        case 2:
                            xError = yError = hLbl.getOpacity() * pointValue / 100.0;
                    }
                    // Error amounts use the same percentage base as the bar heights.
                    xError = xError * 100.0 / barWidth;
                    yError = yError * 100.0 / barWidth;
                    xe = (float) xError / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight();
                    ye = (float) yError / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight();
                    if (axis2.isReversed()) {
                        if (pointValue <= 0.0) {
                            pt.setY(pt.getY() - topSum);
                        } else {
                            pt.setY(pt.getY() + topSum);
                        }
                    } else if (pointValue <= 0.0) {
                        pt.setY(pt.getY() + topSum);
                    } else {
                        pt.setY(pt.getY() - topSum);
                    }
                }
                hLbl.addItem(pt, xe, ye);
            }

            // Top edge of this series' segment within the stack.
            float y;
            if (axis2.isReversed()) {
                y = pointValue < 0.0
                        ? axisY - topSum
                        : axisY + topSum - h;
            } else {
                y = pointValue < 0.0
                        ? axisY + topSum - h
                        : axisY - topSum;
            }

            // A filled point loses one pixel here and gets it back below, so filled bars keep
            // height h and other bars get h + 1.
            if (point.getFill2().isFilled()) {
                h -= 1.0f;
            }

            RectangleF2 region = new RectangleF2(x, y, barHalfWidth, h + 1.0f);
            // Unclipped copy, used for the isBottom decision after clipping.
            RectangleF2 baseRegion = new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight());

            // Clip the bar to the plot area
            if (region.getY() < plotArea.getY()) {
                region.setHeight(region.getHeight() - (plotArea.getY() - region.getY()));
                region.setY(plotArea.getY());
            }
            // One pixel of overhang at the bottom is tolerated.
            if (region.getBottom() > plotArea.getBottom() + 1) {
                region.setHeight(region.getHeight() - (region.getBottom() - plotArea.getBottom()));
            }
            // Bars lying wholly left or right of the plot area are skipped.
            if (region.getRight() >= plotArea.getX() && region.getLeft() <= plotArea.getRight()) {
                if (region.getX() < plotArea.getX()) {
                    region.setWidth(region.getWidth() - (plotArea.getX() - region.getX()));
                    region.setX(plotArea.getX());
                } else if (region.getRight() > plotArea.getRight()) {
                    region.setWidth(region.getWidth() - (region.getRight() - plotArea.getRight()));
                }
                // Bars clipped to less than about a third of their width are neither drawn nor
                // recorded. Example: width 31 needs a clipped width of at least 9.
                if (region.getWidth() + 1.0f >= (barHalfWidth - 1.0f) / 3.0f && region.getHeight() >= 0.0f) {
                    // Zero-height bars are not drawn, but their positions are still recorded.
                    if (!isZeroBar) {
                        drawBarItem(canvas, point, region, document.selectPen(worksheet.isLocationLocked()).getColor(shapeIndex), axisY, axis2);
                    }

                    boolean isBottom;
                    // isBottom is true when the unclipped bar's centre lies above the zero line. A
                    // zero value counts as bottom unless the axis is reversed.
                    if (baseRegion.getY() + baseRegion.getHeight() / 2.0f < axisY) {
                        isBottom = true;
                    } else if (pointValue == 0.0) {
                        isBottom = axis2.isReversed() ? false : true;
                    } else {
                        isBottom = false;
                    }

                    if (!point.isMissing()) {
                        ListHelper.add(positions, (Object) new Object[]{shapeIndex, i, region, axis1, isBottom});
                    }
                    // Region and isBottom flag are stored as pairs for the connector.
                    if (worksheet.isAutoSpacing()) {
                        ListHelper.add(columnShapes, region);
                        ListHelper.add(columnShapes, Boolean.valueOf(isBottom));
                    }
                }
            }

            // The connector may replace the list of previous bar positions
            ArrayList[] connected = {allSeriesPositions};
            // The one-element array lets connectSeries replace the list. It runs once per
            // category, even when columnShapes is empty.
            connectSeries(canvas, worksheet, connected, columnShapes);
            allSeriesPositions = connected[0];
        }

        return positions;
    }

}
