package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.rendering.document.chart.base.common.BoxedValues;
import com.belvovio.viewer.internal.rendering.document.chart.base.common.ValueConverter;
import com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;
import java.util.List;

// Lays out chart series as stacked bars or as connected points, together with their data labels,
// drop lines, high-low lines and up/down bars on a drawing canvas.
final class SeriesLayout4 {

    private static ArrayList layoutStackedBars(DrawingCanvas canvas, ChartContext2 context, Rectangle2 plotArea)
            throws Exception {
        ChartModel model = context.getDocument();
        int spacingMode = context.getSpacingMode();
        int numberSeries = 15;
        model.getChildPanels().getCount();
        AxisGroup axisGroup = model.getChildPanels();
        float mPercent = context.getOverlap() / 100.0F;
        float nPadding = context.getGapWidth() / 100.0F;
        Axis categoryAxis;
        Axis valueAxis;
        int minimum;
        ArrayList valuesList;
        if (spacingMode == 1) {
            categoryAxis = model.getStartEdge();
            valueAxis = model.getTopEdge();
            minimum =
                    axisGroup.countSeries(1, numberSeries);

            valuesList =
                    SeriesValues.toCategoryList(model.getChildPanels().getPrimaryCategories(),
                            context.getDocument().getDateBase());
        } else {
            categoryAxis = model.getEndEdge();
            valueAxis = model.getBottomEdge();
            minimum =
                    axisGroup.countSeries(2, numberSeries);

            valuesList =
                    SeriesValues.toCategoryList(model.getChildPanels().getSecondaryCategories(),
                            context.getDocument().getDateBase());
        }
        // This is the pixel row of value zero: the share of the value range above zero, scaled to
        // the plot height. With minimum −10, maximum 30, height 200 and top 50, zero sits at 50 +
        // 30/40 × 200 = 200. A reversed axis measures the same distance up from the bottom.
        float zeroLine = 0;
        if (!valueAxis.isReversed()) {
            zeroLine =
                    plotArea.getY()
                            + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
                            .getMinimum()) * plotArea.getHeight();
        } else {
            zeroLine =
                    plotArea.getBottom()
                            - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
                            .getMinimum()) * plotArea.getHeight();
        }
        valueAxis.getMinimum();
        valueAxis.getMaximum();
        ArrayList result = new ArrayList();
        int nSeries = valuesList.size();
        int valueSeriesType = categoryAxis.getBaseUnit();
        int nTopValue = (int) categoryAxis.getMaximum();
        int nBottomValue = (int) categoryAxis.getMinimum();

        // 若是按刻度绘制,则 绘制点的数目应该是  (topVal-bottomVal)/(标记之间的刻度)+1
        int nScaleCount = 0;
        // 若是顶点标记设定为刻度,则 绘制点的数目应该是 (topVal-bottomVal)/(刻度之间的值)+1
        // 否则为 刻度数目
        if (categoryAxis.isCrossBetween()
                || model.isBetweenTicks()) {
            // Between-tick layout needs one slot per category, so the step count gets one more.
            // Categories 1 to 5 give 4 steps and 5 slots.
            nScaleCount =
                    AxisScale.stepCount(valueSeriesType,
                            nTopValue,
                            nBottomValue,
                            context.getDocument()
                                    .getDateBase())
                            + 1;
        } else {
            nScaleCount =
                    AxisScale.stepCount(valueSeriesType,
                            nTopValue,
                            nBottomValue,
                            context.getDocument()
                                    .getDateBase());
            // Categories on the ticks span step-count slots, kept at least 1 so dUnit never
            // divides by zero.
            if (nScaleCount == 0) {
                nScaleCount = 1;
            }
        }

        double dUnit = (plotArea.getWidth() / (nScaleCount * 1D)); // 一个刻度的大小
        ArrayList lastPointsList = new ArrayList();
        for (int i = 0; i < nSeries; i++) {
            int nSeriesIndex = 0;

            SeriesPoint point = context.getShapes()
                    .getPoint(i);
            // Each bar's width splits the category slot among the series and the gap: slot = width
            // × (series − overlap × (series − 1) + gap). With dUnit 100, three series, overlap 0
            // and gap 150%, each bar is 100 / 4.5 ≈ 22.2. With overlap 100% it is 100 / 2.5 = 40.
            float fixdeWidth =
                    (float) (dUnit / (minimum - mPercent
                            * (minimum - 1) + nPadding));
            float fillin = fixdeWidth * mPercent;

            float space = fixdeWidth * nPadding;
            // 计算i点在坐标轴上的位置----左、右都要
            float pLeft =
                    (float) (dUnit * AxisScale.stepCount(valueSeriesType,
                            AxisScale.toAxisValue(valueSeriesType,
                            ValueConverter
                                    .toDouble(BoxedValues.unbox(valuesList.get(i))),
                            context.getDocument()
                                    .getDateBase()),
                            nBottomValue,
                            context.getDocument()
                                    .getDateBase()));

            // With categories on the tick marks, the cluster starts half a slot earlier so that it
            // is centred on the tick.
            if (!categoryAxis.isCrossBetween()
                    && !model.isBetweenTicks())
                pLeft -= (float) (dUnit / 2.0);

            // A reversed category axis mirrors the position from the right edge and subtracts the
            // half gap and the bar width, giving the bar's left edge. Both branches nudge the bar
            // one pixel inward.
            if (categoryAxis.isReversed()) {
                // 从下开始画或从右开始画
                pLeft =
                        (plotArea.getX() + plotArea.getWidth() - pLeft - space
                                / 2 - fixdeWidth)
                                - 1;
            } else {
                // 从上开始画或从左开始画
                pLeft =
                        (float) ((plotArea.getX() + pLeft + space / 2) + 1);
            }


            List sliblingSeries =
                    axisGroup
                            .getSeriesInGroup(spacingMode,
                                    numberSeries);


            nSeriesIndex =
                    axisGroup.indexInGroup(context,
                            spacingMode,
                            numberSeries);
            // A series not found in its group ends the whole layout, returning only the items
            // collected for earlier categories.
            if (nSeriesIndex == -1) {
                return result;
            }

            int nIndex6 = context.getIndex6();
            // Each later series in the group moves by one bar width less the overlap. On a
            // reversed axis the shift runs leftwards.
            if (categoryAxis.isReversed()) {
                pLeft =
                        (float) (pLeft - (fixdeWidth - fillin)
                                * nSeriesIndex);
            } else {
                pLeft =
                        (float) (pLeft + (fixdeWidth - fillin)
                                * nSeriesIndex);
            }
            ArrayList currentPoints = new ArrayList();

            if (point != null) {
                float dTop;
                float dWeight = 0;
                double nAlley = point.getValue();
                double dTotal = nAlley;
                // The stack total adds only earlier series of the same sign. Positive values build
                // on earlier values above zero, and negative values on earlier values at or below
                // zero, so opposite-signed bars stack on separate sides of the zero line.
                if (nAlley >= 0) {
                    for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
                        SeriesPoint prePoint =
                                ((ChartContext2) sliblingSeries
                                        .get(nFrontSeries)).getShapes()
                                        .getPoint(i);

                        if (prePoint != null) {
                            if (prePoint.getValue() > 0)
                                dTotal += prePoint.getValue();
                        }
                    }

                } else {
                    for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
                        SeriesPoint prePoint =
                                ((ChartContext2) sliblingSeries
                                        .get(nFrontSeries)).getShapes()
                                        .getPoint(i);
                        if (prePoint != null) {
                            if (prePoint.getValue() <= 0)
                                dTotal += prePoint.getValue();
                        }
                    }
                }
                // This is the bar height in pixels: value 15 on a 40-unit range over 200 pixels
                // gives 75. dTotalLevel uses the same scale for the stack total, giving the
                // distance from the zero line to the far end of the stack.
                dWeight =
                        (float) ((Math.abs(nAlley) / ((valueAxis.getMaximum() - valueAxis
                                .getMinimum()) * 1f)) * plotArea.getHeight());
                float dTotalLevel =
                        (float) ((Math.abs(dTotal) / ((valueAxis.getMaximum() - valueAxis
                                .getMinimum()) * 1f)) * plotArea.getHeight());

                boolean isZero = false;
                if (dWeight == 0)
                    isZero = true;
                // 绘制数据标签
                DataLabels dataLables = context.getHeaderPart();
                // The label anchor sits at the bar's horizontal centre, moved from the zero line
                // to the stack end. getLineWidth selects the extents: 0 takes per-category values
                // from the source and target lists (0 past their end), 1 uses one fixed value for
                // both, and 2 takes a percentage of the point's value. The extents are converted
                // to pixels with the value axis scale.
                if (dataLables != null && dataLables.getLineCap() != 2) {
                    PointF2 basePoint =
                            new PointF2(pLeft + fixdeWidth / 2, zeroLine);

                    double highValue = 0;
                    double lowValue = 0;
                    float highLevel = 0, lowLevel = 0;
                    if (dataLables != null) {
                        switch (dataLables.getLineWidth()) {
                            case 0:
                                highValue =
                                        dataLables.getSourceList().size() > i ? dataLables
                                                .toValue(dataLables
                                                        .getSourceList()
                                                        .get(i))
                                                : 0;
                                lowValue =
                                        dataLables.getTargetList().size() > i ? dataLables
                                                .toValue(dataLables
                                                        .getTargetList()
                                                        .get(i))
                                                : 0;
                                break;
                            case 1:
                                highValue =
                                        dataLables.getOpacity();
                                lowValue = highValue;
                                break;
                            case 2:
                                highValue =
                                        (dataLables.getOpacity() * nAlley) / 100;
                                lowValue = highValue;
                                break;
                        }
                        highLevel =
                                (float) highValue / (float) (valueAxis.getMaximum() - valueAxis
                                        .getMinimum())
                                        * plotArea.getHeight();
                        lowLevel =
                                (float) lowValue / (float) (valueAxis.getMaximum() - valueAxis
                                        .getMinimum())
                                        * plotArea.getHeight();
                        if (!valueAxis.isReversed()) {
                            if (nAlley <= 0) {
                                basePoint.setY(basePoint.getY()
                                        + dTotalLevel);
                            } else {
                                basePoint.setY(basePoint.getY()
                                        - dTotalLevel);
                            }
                        } else {
                            if (nAlley <= 0) {
                                basePoint.setY(basePoint.getY()
                                        - dTotalLevel);
                            } else {
                                basePoint.setY(basePoint.getY()
                                        + dTotalLevel);
                            }
                        }
                    }
                    dataLables.addAnchor(basePoint, highLevel, lowLevel);

                }
                // On a non-reversed axis, a positive bar's top is the stack end above zero. A
                // negative bar's top lies one bar height above the stack end below zero. A
                // reversed axis swaps the directions.
                if (!valueAxis.isReversed()) {
                    if (nAlley < 0) {
                        dTop = zeroLine + dTotalLevel - dWeight;
                    } else
                        dTop = zeroLine - dTotalLevel;
                } else {
                    if (nAlley < 0) {
                        dTop = zeroLine - dTotalLevel;
                    } else
                        dTop = zeroLine + dTotalLevel - dWeight;
                }

                // A visible border makes the fill one pixel shorter. With the +1 below, the height
                // is dWeight when bordered and dWeight + 1 otherwise.
                if (point.getBorder().isVisible()) {
                    dWeight--;

                }
                RectangleF2 rect =
                        new RectangleF2(pLeft, dTop, fixdeWidth, dWeight + 1);
                // This unclipped copy exists so the label side is decided from the full bar, not
                // from the part left inside the plot.
                RectangleF2 dblRect =
                        new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect
                                .getHeight());
                if (rect.getY() < plotArea.getY()) {
                    rect.setHeight(rect.getHeight()
                            - (plotArea.getY() - rect.getY()));
                    rect.setY(plotArea.getY());
                }
                // The bottom edge may overshoot by one pixel before it is trimmed.
                if (rect.getBottom() > plotArea.getBottom() + 1) {
                    rect.setHeight(rect.getHeight()
                            - (rect.getBottom() - plotArea.getBottom()));
                }
                // Bars with no horizontal overlap with the plot are neither drawn nor recorded.
                if (rect.getRight() >= plotArea.getX()
                        && rect.getLeft() <= plotArea.getRight()) {
                    if (rect.getX() < plotArea.getX()) {
                        rect.setWidth(rect.getWidth()
                                - (plotArea.getX() - rect.getX()));
                        rect.setX(plotArea.getX());
                    } else {
                        if (rect.getRight() > plotArea.getRight()) {
                            rect.setWidth(rect.getWidth()
                                    - (rect.getRight() - plotArea.getRight()));
                        }
                    }
                    // The bar is drawn and recorded only if about a third of its width remains
                    // after trimming. A 30-pixel bar needs a visible width + 1 of at least 29/3 ≈
                    // 9.7.
                    if (rect.getWidth() + 1 >= ((fixdeWidth - 1) / 3)) {
                        // Zero-height bars are not painted but are still recorded for labels and
                        // series lines.
                        if (!isZero)
                            drawBarItem(canvas, point, rect, model
                                            .selectPen(context
                                                    .getStyleKey())
                                            .getColor(nIndex6), zeroLine,
                                    valueAxis);

                        Object[] pointInfo = new Object[5];
                        boolean dLabelPosition = false;
                        // The flag is true when the full bar's centre lies above the zero line, or
                        // for a zero value on a non-reversed axis.
                        if ((dblRect.getY() + dblRect.getHeight() / 2) < zeroLine) {
                            dLabelPosition = true;
                        } else if (nAlley == 0) {
                            if (!valueAxis.isReversed())
                                dLabelPosition = true;
                        }
                        // Each result entry holds the series index, category index, clipped
                        // rectangle, category axis and label-above flag.
                        pointInfo[0] = nIndex6;
                        pointInfo[1] = i;
                        pointInfo[2] = rect;
                        pointInfo[3] = categoryAxis;
                        pointInfo[4] = dLabelPosition;

                        // Blank points get no result entry but still feed the series lines.
                        if (!point.isBlank())
                            ListUtils.add(result, (Object) pointInfo);
                        if (context.hasSeriesLines()) {
                            // currentPoints alternates rectangle and flag, two entries per bar.
                            ListUtils.add(currentPoints, rect);
                            ListUtils.add(currentPoints,
                                    dLabelPosition);
                        }
                    }


                }
            }

            // The one-element array lets connectSeries hand back a replacement list. Reading
            // tempArr[0] carries that list on to the next category.
            ArrayList[] tempArr = new ArrayList[]{lastPointsList};
            connectSeries(canvas, context, tempArr, currentPoints);
            lastPointsList = tempArr[0];
        }
        return result;
    }


    static ArrayList layoutClusteredBars(DrawingCanvas canvas, ChartContext2 context,
                                         Rectangle2 plotArea, float plotAreaY, int maxPoints) throws Exception {
        ArrayList shapeList = new ArrayList();
        ChartModel model = context.getDocument();
        int types[] =
                new int[]{38, 41};
        int spacingMode = context.getSpacingMode();
        Axis categoryAxis;
        Axis valueAxis;
        if (spacingMode == 1) {
            categoryAxis = model.getStartEdge();
            valueAxis = model.getTopEdge();
        } else {
            categoryAxis = model.getEndEdge();
            valueAxis = model.getBottomEdge();
        }

        // A category axis of type 2 uses the point layout instead, and nothing below runs.
        if (categoryAxis.getAxisType() == 2) {
            return layoutSeriesPoints(canvas, context, plotArea, plotAreaY);

        }
        float zeroLine = 0;
        if (!valueAxis.isReversed()) {
            zeroLine =
                    plotArea.getY()
                            + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
                            .getMinimum()) * plotArea.getHeight();
        } else {
            zeroLine =
                    plotArea.getBottom()
                            - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
                            .getMinimum()) * plotArea.getHeight();
        }
        AxisGroup axisCollection = model.getChildPanels();
        int numberSeries = axisCollection.getCount();
        float fPadding = context.getGapWidth() / 100.0F;
        double bottomVal = valueAxis.getMinimum();
        double topVal = valueAxis.getMaximum();


        boolean showDataLabels = context.hasDropLines();
        StrokeStyle colorBlack = context.getDropLineStyle();
        StrokeStyle dottedBlack = context.getHighLowLineStyle();
        FillStyle fillRed = context.getUpBarFill();
        FillStyle fillBlue = context.getDownBarFill();
        // 若是数值轴则绘制标记的最大数目为刻度数目
        int count = maxPoints;
        // A fixed category maximum replaces maxPoints as the slot count, but points are still
        // iterated up to maxPoints.
        if (categoryAxis.hasFixedMaximum == true) {
            count = (int) categoryAxis.getMaximum();
        }
        int nScaleCount = 0;
        // 若是顶点标记设定为刻度,则 绘制点的数目应该是 (topVal-bottomVal)/(刻度之间的值)+1
        // 否则为  count
        if (categoryAxis.isCrossBetween()
                || model.isBetweenTicks()) {
            // Between ticks there are count slots, with points at slot centres. Otherwise there
            // are count − 1 gaps (at least 1), with points on the boundaries. With width 400 and 5
            // points, that gives 80 per slot and x offsets 41, 121, …, or 100 per gap and x
            // offsets 1, 101, …, 401.
            nScaleCount = count;
        } else {
            nScaleCount = count - 1;
            if (nScaleCount == 0) {
                nScaleCount = 1;
            }
        }

        double dUnit = (plotArea.getWidth() / (nScaleCount * 1D)); // 一个刻度的大小
        ArrayList ptsArray = new ArrayList();

        // 用于存放点的数据
        ArrayList allPts = new ArrayList();
        // 获取与context同在一个GROUP中的序列
        List sliblingSeries =
                axisCollection.getSeriesOfTypes(spacingMode, types);


        for (int i = 0; i < sliblingSeries.size(); i++) {
            ChartContext2 theCurrentContext = (ChartContext2) sliblingSeries
                    .get(i);
            // Single-series models process only this context. Other siblings are walked only when
            // up/down bars or high-low lines need their values.
            if (model.isSingleSeriesOnly()) {
                if (!theCurrentContext.equals(context))
                    continue;
            }
            if (context.hasUpDownBars()) {
            } else if (context.hasHighLowLines()) {

            } else {
                if (!theCurrentContext.equals(context)) {
                    continue;
                }
            }

            int nSeriesIndex =
                    axisCollection.indexAmongTypes(theCurrentContext,
                            spacingMode,
                            types);
            int nIndex6 = theCurrentContext.getIndex6();
            ChartContext2 currentContext = theCurrentContext;
            ArrayList pts = new ArrayList();

            CategoryIndex categoryIndex = new CategoryIndex();
            PointList pointList =
                    currentContext.getShapes();
            for (int k = 0; k < maxPoints; k++) {
                SeriesPoint point =
                        pointList.getPoint(k);
                // The null placeholder keeps each list index equal to the category index k for the
                // lookups in the second pass.
                if (point == null) {
                    ListUtils.add(pts, (Object) null);
                    categoryIndex.add(k);
                    if (theCurrentContext.equals(context)) {
                        ListUtils.add(allPts, (Object) null);
                    }
                    continue;
                }
                // 计算k点在坐标轴上的位置
                double nAlley = 0;
                // dTotal first holds the x offset of category k and is reused below for the
                // stacked value.
                double dTotal = (float) dUnit * k + 1.0F;
                if (categoryAxis.isCrossBetween()
                        || model.isBetweenTicks()) {
                    dTotal += (float) (dUnit / 2);
                }
                double kRight = dTotal;
                if (categoryAxis.isReversed()) {
                    kRight =
                            (plotArea.getX() + plotArea.getWidth() - kRight);
                } else {
                    kRight =
                            (plotArea.getX() + kRight);
                }
                nAlley = point.getValue();
                // This sums every earlier series at k regardless of sign, so the point's y is the
                // running total through this series.
                dTotal = nAlley;
                if (nAlley >= 0) {
                    for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
                        SeriesPoint prePoint =
                                ((ChartContext2) sliblingSeries
                                        .get(nFrontSeries)).getShapes()
                                        .getPoint(k);
                        if (prePoint != null)
                            dTotal += prePoint.getValue();
                    }
                } else {
                    for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
                        SeriesPoint prePoint =
                                ((ChartContext2) sliblingSeries
                                        .get(nFrontSeries)).getShapes()
                                        .getPoint(k);
                        if (prePoint != null)
                            dTotal += prePoint.getValue();
                    }
                }

                float dTotalLevel =
                        (float) ((Math.abs(dTotal) / ((valueAxis.getMaximum() - valueAxis
                                .getMinimum()) * 1f)) * plotArea.getHeight());

                // 绘制数据标签
                DataLabels dataLables = context.getHeaderPart();
                if (dataLables != null && dataLables.getLineCap() != 2) {
                    PointF2 basePoint =
                            new PointF2((float) kRight, zeroLine);

                    double highValue = 0;
                    double lowValue = 0;
                    float fontSize = 0, dataLablesHeight = 0;


                    if (dataLables != null && !point.isBlank()) {
                        switch (dataLables.getLineWidth()) {
                            case 0:
                                highValue =
                                        dataLables.getSourceList().size() > k ? dataLables
                                                .toValue(dataLables
                                                        .getSourceList()
                                                        .get(k))
                                                : 0;
                                lowValue =
                                        dataLables.getTargetList().size() > k ? dataLables
                                                .toValue(dataLables
                                                        .getTargetList()
                                                        .get(k))
                                                : 0;
                                break;
                            case 1:
                                highValue = dataLables.getOpacity();
                                lowValue = highValue;
                                break;
                            case 2:
                                highValue =
                                        (dataLables.getOpacity() * nAlley) / 100;
                                lowValue = highValue;
                                break;
                        }
                        fontSize =
                                (float) highValue / (float) (valueAxis.getMaximum() - valueAxis
                                        .getMinimum())
                                        * plotArea.getHeight();
                        dataLablesHeight =
                                (float) lowValue / (float) (valueAxis.getMaximum() - valueAxis
                                        .getMinimum())
                                        * plotArea.getHeight();
                        if (!valueAxis.isReversed()) {
                            if (dTotal < 0) {
                                basePoint.setY(basePoint.getY()
                                        + dTotalLevel);
                            } else {
                                basePoint.setY(basePoint.getY()
                                        - dTotalLevel);
                            }
                        } else {
                            if (dTotal < 0) {
                                basePoint.setY(basePoint.getY()
                                        - dTotalLevel);
                            } else {
                                basePoint.setY(basePoint.getY()
                                        + dTotalLevel);
                            }
                        }
                    }
                    // Only this context gets label anchors, and only for non-blank points.
                    // Siblings contribute positions alone.
                    if (theCurrentContext.equals(context)) {
                        if (!point.isBlank())
                            dataLables.addAnchor(basePoint, fontSize,
                                    dataLablesHeight);

                    }
                }
                float yBottom = 0;
                if (!valueAxis.isReversed()) {
                    if (dTotal < 0) {
                        yBottom = zeroLine + dTotalLevel;
                    } else {
                        yBottom = zeroLine - dTotalLevel;
                    }
                } else {
                    if (dTotal < 0) {
                        yBottom = zeroLine - dTotalLevel;
                    } else {
                        yBottom = zeroLine + dTotalLevel;
                    }
                }

                PointF2 boxPoint =
                        new PointF2((float) kRight, yBottom);
                ListUtils.add(pts, boxPoint);
                categoryIndex.add(k);

                if (theCurrentContext.equals(context)) {
                    // showDataLabels comes from hasDropLines: it draws a vertical line from the
                    // point to plotAreaY.
                    if (showDataLabels) {
                        ChartPainter
                                .strokeSegment(canvas,
                                        (float) (kRight), yBottom,
                                        (float) (kRight), plotAreaY,
                                        colorBlack);
                    }

                    ListUtils.add(allPts, boxPoint);
                    if (!point.isBlank()) {

                        // Only non-blank points inside the value range get result entries: series
                        // index, category index, point and category axis.
                        if (isValueInRange(point, topVal, bottomVal)) {
                            Object[] pointList1 = new Object[4];
                            pointList1[0] = nIndex6;
                            pointList1[1] = k;
                            pointList1[2] = boxPoint;
                            pointList1[3] = categoryAxis;
                            ListUtils.add(shapeList,
                                    (Object) pointList1);
                        }
                    }
                }
            }

            if (theCurrentContext.equals(context)) {
                GraphicsState2 theState =
                        ChartPainter
                                .createDashPen(theCurrentContext
                                        .getFillFormat2());
                drawPolylines(canvas, theCurrentContext, pts, categoryIndex,
                        theState, plotArea);
                // The dash pen is created for this series and disposed once its polylines are
                // drawn.
                theState.dispose();

            }

            // pts is stored for every processed series, siblings included, for the per-category
            // pass below.
            ListUtils.add(ptsArray, (Object) pts);

        }

        //draw error bar,up_down_bar,max_min_value bar
        boolean drawLineFirst = false;
        boolean drawLineSecond = false;
        float lineStart = 0F;
        float lineTop = 0F;
        float lineBottom = 0F;
        float xBase = 0;
        boolean hasBar = false;
        boolean hasLastBar = false;
        float barTop = 0F;
        // For each category, the high-low line spans from the lowest to the highest point on
        // screen. The up/down bar spans from the first series to the one at index numberSeries −
        // 1.
        for (int k = 0; k < maxPoints; k++) {
            drawLineFirst = false;
            drawLineSecond = false;
            lineStart = 0F;
            lineTop = 0F;
            lineBottom = 0F;
            xBase = 0;
            hasBar = false;
            hasLastBar = false;
            barTop = 0F;
            for (int frontSeries = 0; frontSeries < ptsArray.size(); frontSeries++) {
                ArrayList pts = (ArrayList) ptsArray.get(frontSeries);
                ChartContext2 chartContext =
                        (ChartContext2) sliblingSeries.get(frontSeries);
                SeriesPoint point =
                        chartContext.getShapes().getPoint(k);
                // Missing or excluded points count toward neither the line nor the bars.
                if (point != null) {
                    if (point.isMissing() || point.isExcluded())
                        continue;
                }

                if (pts.size() <= k) // 越界则跳过
                    continue;
                if (pts.get(k) == null)
                    continue;
                PointF2 bottomPoint = (PointF2) pts.get(k);
                xBase = bottomPoint.getX();
                // lineStart ends as the largest y (lowest on screen) and lineTop as the smallest.
                // A line needs at least two points.
                if (!drawLineFirst) {
                    lineStart = bottomPoint.getY();
                    drawLineFirst = true;
                } else {
                    if (!drawLineSecond) {
                        if (lineStart < bottomPoint.getY()) {
                            lineTop = lineStart;
                            lineStart = bottomPoint.getY();
                            drawLineSecond = true;
                        } else {
                            lineTop = bottomPoint.getY();
                            drawLineSecond = true;
                        }
                    } else {
                        if (lineStart < bottomPoint.getY()) {
                            lineStart = bottomPoint.getY();
                        }
                        if (lineTop > bottomPoint.getY()) {
                            lineTop = bottomPoint.getY();
                        }
                    }
                }
                if (frontSeries == 0) {
                    hasBar = true;
                    barTop = bottomPoint.getY();
                } else if (frontSeries == numberSeries - 1) {
                    hasLastBar = true;
                    lineBottom = bottomPoint.getY();
                }
            }
            //draw error bar,or max,min value line
            if (context.hasHighLowLines()) {
                if (drawLineFirst && drawLineSecond) {
                    // One-element arrays carry x and both y values through clampToBounds, which
                    // may adjust them. The segment is drawn only when it returns true.
                    float[] ylist1 = new float[]{xBase};
                    float yFrom = lineStart;
                    float yTo = lineTop;
                    ylist1[0] = xBase;
                    float[] xlis1 = new float[]{yFrom};
                    float[] xlis2 = new float[]{yTo};

                    boolean inBounds = clampToBounds(valueAxis.getClipBounds(),
                            plotArea, ylist1, xlis1, ylist1,
                            xlis2);
                    xBase = ylist1[0];
                    yFrom = xlis1[0];
                    xBase = ylist1[0];
                    yTo = xlis2[0];
                    if (inBounds) {
                        ChartPainter.strokeSegment(canvas, xBase, yFrom, xBase, yTo, dottedBlack);
                    }
                }
            }
            //draw other bar except stockbars
            if (context.hasUpDownBars()) {
                if (hasBar && hasLastBar) {
                    // The bar width is the slot divided by 1 + gap, truncated: 60 with a 150% gap
                    // gives 24.
                    int nBarWidth =
                            (int) (dUnit / (1 + fPadding));
                    RectangleF2 barRect = new RectangleF2();
                    // If the first series is above or level with the last on screen, the down-bar
                    // fill is used; otherwise the up-bar fill.
                    if (barTop <= lineBottom) {
                        barRect.setWidth(nBarWidth);
                        barRect.setHeight(lineBottom - barTop);
                        barRect.setX(xBase - barRect.getWidth() / 2);
                        barRect.setY(barTop);
                        drawItemBox(canvas, fillBlue, barRect);
                    } else {
                        barRect.setWidth(nBarWidth);
                        barRect.setHeight(barTop - lineBottom);
                        barRect.setX(xBase - barRect.getWidth() / 2);
                        barRect.setY(lineBottom);
                        drawItemBox(canvas, fillRed, barRect);
                    }
                }
            }


        }
        // allPts holds only this context's points, with nulls at gaps.
        connectSegments(canvas, context, allPts, plotArea);


        return shapeList;

    }

}
