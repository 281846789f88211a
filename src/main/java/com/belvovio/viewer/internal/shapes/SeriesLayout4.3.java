package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one series' points per category, draws its connector lines, high-low lines, boxes and
 * markers, and collects the entries for its data labels.
 */
final class SeriesLayout4 {

    /**
     * Draws the markers of the points that lie inside the clip area.
     */
    static void drawVisiblePoints(DrawingCanvas graphics, Worksheet series, List points, Rectangle2 clip) throws Exception {
        // Works on a copy inflated by 1 on each side, so the caller's clip is untouched and points
        // on the edge still get markers.
        int expand = 1;
        Rectangle2 expandedClip = new Rectangle2(clip.getLeft(), clip.getTop(), clip.getWidth(), clip.getHeight());
        expandedClip.inflate(expand, expand);
        for (int i = 0; i < points.size(); i++) {
            // Null entries are empty slots that keep i matching the point index in the series.
            if (points.get(i) != null) {
                ShapeNode3 item = series.getShapes().getPoint(i);
                PointF2 pt = (PointF2) points.get(i);

                if (pt.getX() < expandedClip.getLeft()) {
                    continue;
                }
                if (pt.getY() < expandedClip.getTop()) {
                    continue;
                }
                if (pt.getX() > expandedClip.getRight()) {
                    continue;
                }
                if (pt.getY() > expandedClip.getBottom()) {
                    continue;
                }

                if (!item.getLine3().isVisible()) {
                    // no marker
                    continue;
                }

                LegendLayout.drawSymbolShape(graphics, pt.getX(), pt.getY(), item.getLine3(), item.getLine3().getSize(), false);
            }
        }
    }
    /**
     * Returns label entries as Object[]{series index, point index, location, category axis};
     * drawDataLabels casts the fields in exactly this order.
     */
    static ArrayList buildSeriesPoints(DrawingCanvas canvas, Worksheet series, Rectangle2 clip, float baseY, double origin, int count) throws Exception {
        ArrayList labels = new ArrayList();
        ShapeNode document = series.getDocument();
        // series kinds passed to the series lookup
        int[] renderers = new int[]{37, 40};
        // the spacing mode for this series
        int spacingMode = series.getSpacingMode();
        Axis2 xAxis;
        Axis2 yAxis;
        if (spacingMode == 1)
        {
            xAxis = document.getStartEdge();
            yAxis = document.getTopEdge();
        } else
        {
            xAxis = document.getEndEdge();
            yAxis = document.getBottomEdge();
        }
        // Axis type 2 is laid out entirely by layoutBars; nothing below runs for it.
        if (xAxis.getAxisType() == 2) {
            return layoutBars(canvas, series, clip, baseY, (float) origin);
        }
        SeriesCollection seriesCol = document.getChildPanels();
        int seriesCount = seriesCol.getCount();
        // compute the bar spacing for display
        float barGap = series.getGapPercent() / 100.0f;
        // get the start and end values for this axis
        double startVal = yAxis.isLogScale() ? MathUtil.log10(yAxis.getMinValue()) : yAxis.getMinValue();
        double endVal = yAxis.isLogScale() ? MathUtil.log10(yAxis.getMaxValue()) : yAxis.getMaxValue();
        // get the zero-axis value
        double zeroVal = yAxis.isLogScale() ? MathUtil.log10(origin) : origin;
        // determine if this series should draw lines
        boolean showLines = series.isConnectorVisible();

        PenState linePen = series.getBorderFormat();
        PenState regPen = series.getGlowFormat();

        ElementLayout highlightBrush = series.getPrimaryAnchor();
        ElementLayout regBrush = series.getSecondaryAnchor();
        // get the visible count
        int visibleCount = count;
        // A fixed-count axis takes its minimum value as the category count.
        if (xAxis.hasFixedCount) {
            visibleCount = (int) xAxis.getMinValue();
        }
        // number of intervals the category axis is divided into
        int axisAdj;
        // When points sit on the ticks, n points span n-1 intervals; a single point would give 0,
        // so 1 is used instead. Example: width 300 with 4 categories gives 3 intervals, so scaleX
        // is 100; centered gives 4 intervals, so 75.
        if (!xAxis.isCentered() && !document.isLocked()) {
            axisAdj = visibleCount - 1;
            if (axisAdj == 0) {
                axisAdj = 1;
            }
        } else {
            axisAdj = visibleCount;
        }
        double scaleX = ((double) clip.getWidth()) / (axisAdj);
        // get the drawing position of the current point
        double xDraw = 0;
        double yDraw = 0;

        ArrayList allPoints = new ArrayList();
        ArrayList currentSeriesPoints = new ArrayList();
        List subSeries = seriesCol.getSeriesByTypes(spacingMode, renderers);
        for (int seriesIdx = 0; seriesIdx < subSeries.size(); seriesIdx++) {
            Worksheet curSeries = (Worksheet) subSeries.get(seriesIdx);

            // does this series apply?
            if (document.isRendering() && !curSeries.equals(series)) {
                continue;
            }
            if (!series.showBox() && !series.showLine() && !curSeries.equals(series)) {
                continue;
            }

            int iSeries = curSeries.getIndex6();

            ArrayList points = new ArrayList();
            IndexTracker tracker = new IndexTracker();

            // compute the point for each index
            xDraw = 0;
            yDraw = 0;
            DataPointList dataSheet = curSeries.getShapes();


            // Every series gets exactly count entries, with nulls for skipped points, so
            // seriesPoints.get(i) in the category loop below lines up by index.
            for (int i = 0; i < count; i++) {
                ShapeNode3 curShape = dataSheet.getPoint(i);

              // Missing, hidden or empty-text points keep a null slot, and the index is still
              // passed to the tracker.
              if(curShape == null || curShape.isHidden() || curShape.hasEmptyText() ) {
                    // keep an empty slot for this index
                    ListUtils.add(points, (Object) null);
                    tracker.track(i);
                    if (curSeries.equals(series)) {
                        ListUtils.add(currentSeriesPoints, (Object) null);
                    }
                    continue;
              }
              

                // Position along the category axis, offset by 1. Example: scaleX 100 and i 2 give
                // 201, or 251 when centered. When reversed it is measured back from the right
                // edge.
                double axisPos = (float) scaleX * i + 1.0f;
                if (xAxis.isCentered() || document.isLocked()) {
                    axisPos += (float) (scaleX / 2);
                }
                if (xAxis.isReversed()) {
                    xDraw = clip.getLeft() + clip.getWidth() - axisPos;
                } else {
                    xDraw = clip.getLeft() + axisPos;
                }
                yDraw = baseY;

                // get the graphic size
                double value = curShape.getValue();

                // scale to start/end values
                double pix = ((double) (value - zeroVal)) / (startVal - endVal);
                pix *= clip.getHeight();


                // the floating bar
                ChartLabels floatBar = series.getHeaderPart();
                // Line cap 2 turns the floating bar off; inside this block floatBar is never null.
                if (floatBar != null && floatBar.getLineCap() != 2) {
                    double valSBot = 0;
                    double valSTop = 0;
                    // define the FloatBar point
                    PointF2 ptFBar = new PointF2((float) xDraw, baseY);
                    float pixSBot = 0;
                    float pixSTop = 0;

                    if (floatBar != null) {
                        // Line width selects the bar extents: 0 takes per-point values from the
                        // source and target lists (0 past their ends), 1 takes the fixed opacity
                        // value, 2 takes that percentage of the point value. Any other value
                        // leaves both at 0.
                        switch (floatBar.getLineWidth()) {
                            case 0:

                                valSBot = floatBar.getSourceList().size() > i ? floatBar.toDouble(floatBar.getSourceList().get(i)) : 0;
                                valSTop = floatBar.getTargetList().size() > i ? floatBar.toDouble(floatBar.getTargetList().get(i)) : 0;
                                break;

                            case 1:

                                // use the specified value
                                valSBot = valSTop = floatBar.getOpacity();
                                break;

                            case 2:

                                // use the percentage of the value
                                valSBot = valSTop = floatBar.getOpacity() * value / 100.0;
                                break;
                            default:
                                break;
                        }

                        // scale to start/end values
                        pixSBot = (float) valSBot / (float) (startVal - endVal);
                        pixSBot *= clip.getHeight();
                        pixSTop = (float) valSTop / (float) (startVal - endVal);
                        pixSTop *= clip.getHeight();

                        // switch based on whether inverted or not
                        if (!yAxis.isReversed()) {
                            ptFBar.setY(ptFBar.getY() - (float) pix);
                        } else {
                            ptFBar.setY(ptFBar.getY() + (float) pix);
                        }
                    }

                    // register the point for the current series
                    if (curSeries.equals(series)) {
                        // Only the series being drawn registers its floating-bar points.
                        floatBar.addItem(ptFBar, pixSBot, pixSTop);
                    }
                }

                if (!yAxis.isReversed()) {
                    yDraw -= pix;
                } else {
                    yDraw += pix;
                }

                PointF2 ptPrev = new PointF2((float) xDraw, (float) yDraw);
                ListUtils.add(points, ptPrev);
                tracker.track(i);


                if (curSeries.equals(series)) {
                    if (showLines) {
                        
                            ShapeDrawer2.strokeSegment(canvas, (float) xDraw, (float) yDraw, (float) xDraw, baseY, linePen);

                    }
                    ListUtils.add(currentSeriesPoints, ptPrev);
                    if (isValueInRange(curShape, startVal, endVal)) {
                        ListUtils.add(labels, (Object) new Object[]{iSeries, i, ptPrev, xAxis});
                    }
                }
            }

            // The polyline is drawn only for the series being drawn, and its pen is disposed right
            // after.
            if (curSeries.equals(series)) {
                GraphicsState2 pen = ShapeDrawer2.createDashPen(curSeries.getFillFormat2());

                drawPolylines(canvas, series, points, tracker, pen, clip);
                pen.dispose();
            }

            ListUtils.add(allPoints, (Object) points);
        }

        // For each category across all collected series, midY ends as the largest Y and topY as
        // the smallest once two points exist. Example: Ys 40, 10, 70 give midY 70 and topY 10.
        // topOnly keeps the X of the last non-null point.
        for (int i = 0; i < count; i++) {
            float minY = 0;
            float topY = 0;
            float topOnly = 0;
            float bottomY = 0;
            float midY = 0;
            boolean showMid = false;
            boolean showTop = false;
            boolean showBottom = false;
            boolean showLast = false;
            for (int j = 0; j < allPoints.size(); j++) {
                ArrayList seriesPoints = (ArrayList) allPoints.get(j);
                if (seriesPoints.size() > i && seriesPoints.get(i) != null) {
                    PointF2 ptCurrent = (PointF2) seriesPoints.get(i);
                    topOnly = ptCurrent.getX();

                    if (!showMid) {
                        midY = ptCurrent.getY();
                        showMid = true;
                    } else if (!showTop) {
                        if (midY < ptCurrent.getY()) {
                            topY = midY;
                            midY = ptCurrent.getY();
                            showTop = true;
                        } else {
                            topY = ptCurrent.getY();
                            showTop = true;
                        }
                    } else {
                        if (midY < ptCurrent.getY()) {
                            midY = ptCurrent.getY();
                        }
                        if (topY > ptCurrent.getY()) {
                            topY = ptCurrent.getY();
                        }
                    }

                    // j == 0 is tested first, so with a single list showLast stays false and no
                    // box is drawn.
                    if (j == 0) {
                        minY = ptCurrent.getY();
                        showBottom = true;
                    } else if (j == allPoints.size() - 1) {
                        bottomY = ptCurrent.getY();
                        showLast = true;
                    }
                }
            }

            // draw a line from the highest to the lowest point of this category
            if (series.showLine() && showMid && showTop) {
                // Single-element arrays let clampToBounds write its results back; midArr is passed
                // as both mid and topOnly, so both X clamps act on the same value.
                float[] midArr = {topOnly};
                float[] topArr = {midY};
                float[] bottomArr = {topY};

                midArr[0] = topOnly;

                // The y axis line weight sets the margin used for clipping.
                boolean inside = clampToBounds(yAxis.getLineWeight(), clip, midArr, topArr, midArr, bottomArr);

                float mid = midArr[0];
                float top = topArr[0];
                topOnly = midArr[0];
                float bottom = bottomArr[0];

                if (inside) {
                    ShapeDrawer2.strokeSegment(canvas, topOnly, top, topOnly, bottom, regPen);
                }
            }

            // draw the box if specified
            if (series.showBox() && showBottom && showLast) {
                // Example: scaleX 100 and a 50% gap give 100 / 1.5, truncated to 66.
                int bw = (int) (scaleX / (1 + barGap));
                // draw a bar for each category
                RectangleF2 rectT = new RectangleF2();
                // The first series' Y no greater than the last's takes regBrush, otherwise
                // highlightBrush; the height is never negative.
                if (minY <= bottomY) {
                    rectT.setWidth(bw);
                    rectT.setHeight(bottomY - minY);
                    rectT.setX(topOnly - (rectT.getHeight() / 2));
                    rectT.setY(minY);

                    drawItemBox(canvas, regBrush, rectT);
                } else {
                    rectT.setWidth(bw);
                    rectT.setHeight(minY - bottomY);
                    rectT.setX(topOnly - (rectT.getHeight() / 2));
                    rectT.setY(bottomY);

                    drawItemBox(canvas, highlightBrush, rectT);
                }
            }
        }

        // draw the markers of the current series
        drawVisiblePoints(canvas, series, currentSeriesPoints, clip);

        return labels;
    }
    /**
     * True only when the text is not empty and endVal <= value <= startVal.
     */
    private static boolean isValueInRange(ShapeNode3 curShape, double startVal, double endVal) {
        if (curShape.hasEmptyText()) {
            return false;
        }
        if (curShape.getValue() > startVal) {
            return false;
        }
        if (curShape.getValue() < endVal) {
            return false;
        }

        return true;
    }

    /**
     * Margin is 1.5 times the line width. Returns false when both ends lie beyond the same side;
     * otherwise pulls each coordinate to at most the margin outside the clip. Example: width 2
     * gives margin 3, so a top of -50 against a clip top of 10 becomes 7.
     */
    private static boolean clampToBounds(int lineWidth, Rectangle2 clip, float[] mid, float[] top, float[] topOnly, float[] bottom) {
        // skip the line when it lies entirely outside the clip area
        float width = 1.5f * lineWidth;
        if (mid[0] + width <= clip.getLeft() && topOnly[0] + width <= clip.getLeft()) {
            return false;
        }

        if (mid[0] - width >= clip.getRight() && topOnly[0] - width >= clip.getRight()) {
            return false;
        }

        if (top[0] + width <= clip.getTop() && bottom[0] + width <= clip.getTop()) {
            return false;
        }

        if (top[0] - width >= clip.getBottom() && bottom[0] - width >= clip.getBottom()) {
            return false;
        }

        // clamp to bounds
        if (mid[0] + width < clip.getLeft()) {
            mid[0] = clip.getLeft() - width;
        }

        if (mid[0] - width > clip.getRight()) {
            mid[0] = clip.getRight() + width;
        }

        if (topOnly[0] + width < clip.getLeft()) {
            topOnly[0] = clip.getLeft() - width;
        }

        if (topOnly[0] - width > clip.getRight()) {
            topOnly[0] = clip.getRight() + width;
        }

        if (top[0] + width < clip.getTop()) {
            top[0] = clip.getTop() - width;
        }

        if (top[0] - width > clip.getBottom()) {
            top[0] = clip.getBottom() + width;
        }

        if (bottom[0] + width < clip.getTop()) {
            bottom[0] = clip.getTop() - width;
        }

        if (bottom[0] - width > clip.getBottom()) {
            bottom[0] = clip.getBottom() + width;
        }

        return true;
    }
    static void drawDataLabels(DrawingCanvas canvas, ShapeNode chart, ArrayList dataLabelInfo) throws Exception {
        for (int k = 0; k < dataLabelInfo.size(); k++) {
            Object[] dataPoint = (Object[]) dataLabelInfo.get(k);
            int seriesIndex = (Integer) dataPoint[0];
            int pointIndex = (Integer) dataPoint[1];
            PointF2 pt = (PointF2) dataPoint[2];
            Axis2 xAxis = (Axis2) dataPoint[3];
            // Padding is 20% of the chart's first value, truncated. Example: 25 gives 5.
            int padding = (int) (chart.getFirstValue() * 0.2f);
            LabelFormatter2.updateLabel(chart, seriesIndex, pointIndex);
            layoutDataLabel(canvas, xAxis, seriesIndex, pointIndex, pt, padding);
        }
    }
    static void layoutDataLabel(DrawingCanvas graphics,
            Axis2 categoryAxis,
            int seriesIndex,
            int categoryIndex,
            PointF2 location,
            int paddingD
    ) throws Exception {
        SeriesCollection series = categoryAxis.getOwnerChart().getChildPanels();
        Worksheet dataSeries = series.getSeriesAt(seriesIndex);
        ShapeNode3 dataPoint = dataSeries.getShapes().getPoint(categoryIndex);

        TextFormatState label = dataPoint.getEffect();
        TextSize sizes = LabelFormatter2.layoutLabel(graphics, categoryAxis, series, seriesIndex, categoryIndex, paddingD);
        float offset = 4.0f;

        float xOffset = 0;
        float yOffset = 0;
        // adjust the offset if there's a marker
        if (dataSeries.getChartType() != 12 && dataSeries.getChartType() != 13) {
            if (dataPoint.getLine3().getShape() != 1) {
                offset += (int) (dataPoint.getLine3().getSize() / 2.0f);
            }
            
        }else{
            offset += dataPoint.markerWidth / 2.0f;
            
        }

        // determine application based on the specified position
        int position = label.getLineSpacing();
        // Position 9 is resolved from the kind of the series' category item.
        if (position == 9) {
            position = LabelFormatter2.mapPosition(series.getCategoryItem(seriesIndex).getKind());
        }
        float x;
        float y;
        
        // Any position other than 1, 5, 6 or 7 places the label to the right.
        switch (position) 
        {
            case 1: // centered
                x = location.getX() - sizes.getWidth() / 2.0f;
                y = location.getY() - sizes.getHeight() / 2.0f;
                break;

            case 5: // center-top
                x = location.getX() - sizes.getWidth() / 2.0f;
                y = location.getY() - sizes.getHeight() - offset - (LabelFormatter2.gap);
                break;

            case 6: // center-bottom
                x = location.getX() - sizes.getWidth() / 2.0f;
                y = location.getY() + offset + LabelFormatter2.gap;
                break;

            case 7: // left
                x = location.getX() - sizes.getWidth() - offset;
                y = location.getY() - sizes.getHeight() / 2.0f;
                if (label.isJustified()) {
                    x -= (float) (LabelFormatter2.gap);
                }

                break;

            default:    //right
                x = location.getX() + offset;
                y = location.getY() - sizes.getHeight() / 2.0f;
                if (label.isJustified()) {
                    x += (float) (LabelFormatter2.gap);
                }

                break;
        }

        // define the label area
        label.getContextInternal().originalRect = new Rectangle2(MathUtil.round((double) x), MathUtil.round((double) y), MathUtil.ceil((double) sizes.getWidth()), MathUtil.ceil((double) sizes.getHeight()));
        label.getContextInternal().updateWorkingRect();
        LabelFormatter2.updateLabel(dataSeries.getDocument(), seriesIndex, categoryIndex);
        LabelFormatter2.drawLabel(graphics, categoryAxis, series, seriesIndex, categoryIndex, label.getContextInternal().workingRect);
    }
}
