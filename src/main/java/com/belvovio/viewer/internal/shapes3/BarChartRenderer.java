/*
 * Draws the axes of a chart whose categories run up the vertical axis. drawBarSeries renders the
 * vertical category axis and its labels, and calls drawTickMarks for its ticks.
 * drawValueAxisLabels renders the horizontal value-axis line and labels, then calls drawGridLines
 * for its ticks. Every method reads the plot rectangle from context.getTertiaryMarkers(), where
 * (x, y) is the bottom-left corner and the top edge lies at y - height. Each segment gets a
 * short-lived GraphicsPath that is handed to the axis's drawShape and disposed in a finally block,
 * and each method recomputes the eZAngle depth offset passed to every draw call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shapes3.system.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class BarChartRenderer {

    /**
     * Lays out the category axis in this order: the line at the value-axis crossing, the left-edge
     * line, one label per slot, then drawTickMarks, and finally the multi-level check.
     * numberOfSeries is the number of equal slots the plot height is split into.
     */
    static void drawBarSeries(int numberOfSeries, ChartAxis2 valuesAxis, ChartLayout3 context) {
        final CellStyle tertStyle = context.getChartElement().getStyle();
        // A negative value here suppresses the left-edge axis line below; the same check in
        // drawValueAxisLabels skips the whole value axis.
        float gapWidth = tertStyle.getStyleByte();
        // Masking with 0xffff reads the style value as unsigned 16-bit, so a stored -1 becomes
        // 65535 rather than a negative angle.
        float angle = tertStyle.getStyleInt() & 0xffff;
        //  Bar width
        final float barWidth = context.getTertiaryMarkers().getBaseSize() * ((tertStyle.getCountInt() & 0xffff) / 100f);
        //  Overlap
        final float overlap = barWidth * ((context.getChartElement().getChartData().getSeriesList().getSeriesAt(0).getFormat().getOverlap() & 0xffff) / 100f);
        // Example: a bar width of 40 and 50% overlap (20) give eZAngle = 60, but only when angle
        // is at most 180 and the style flag is set; otherwise it is 0. It offsets every shape
        // drawn by this method.
        float eZAngle = angle <= 180 ? barWidth + overlap : 0f;
        eZAngle = context.getChartElement().getStyle().isFlagSet() ? eZAngle : 0f;
        // Category type 1 is refused outright, so nothing at all is drawn for it.
        if (valuesAxis.getElement().getCategoryType() == 1) {
            //  Date axis
            throw new NotSupportedException("CategoryAxisType.Date is not implemented");
        } else {
            //  Offset for X axis
            double axisStart = (double) context.getAxisC().getOffset();

            double axisEnd = (double) context.getAxisC().getEndValue();
            double axisStartPos = (double) context.getAxisC().getStartValue();
            // zeroShift is the distance in axis units from the axis minimum to the offset, or from
            // the offset to the maximum when the value axis is reversed; it locates where the
            // category axis crosses the value axis.
            double zeroShift = context.getAxisC().getElement().isReversed() ? axisEnd - axisStart : axisStart - axisStartPos;
            float x = context.getTertiaryMarkers().getX();
            float y = context.getTertiaryMarkers().getY();
            float h = context.getTertiaryMarkers().getHeight();

            // Converts the shift to pixels: start 0, end 100, offset 25 and plot width 200 give 25
            // / 100 * 200 = 50. An axis range of zero divides by zero here.
            int axisXOffset = TypeUtil.castToInt((zeroShift / (axisEnd - axisStartPos)) * (double) context.getTertiaryMarkers().getWidth(), 14);
            // An offset of 0 coincides with the left edge, which the gapWidth block draws, so no
            // second line is needed.
            if (axisXOffset != 0) {
                // Draw X axis
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addLine(x + (float) axisXOffset, y, x + (float) axisXOffset, y - h);
                    valuesAxis.drawShape(path, 0f, eZAngle);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }

            if (gapWidth >= 0.0f) {
                GraphicsPath path = new GraphicsPath();
                try {
                    //  Draw Y axis
                    path.addLine(x, y, x, y - h);
                    valuesAxis.drawShape(path, 0f, eZAngle);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }

            }
            // Label mode 2 places the labels beside the crossing line instead of the left edge.
            if (valuesAxis.getElement().getLabelMode() == 2) {
                x += (float) axisXOffset;
            }
            float startX = valuesAxis.getAnchorX();
            // Unless labels are hidden (mode 3), room is left for the major and minor tick lengths
            // between labels and axis.
            if (valuesAxis.getElement().getLabelMode() != 3) {
                float height = valuesAxis.getScaledStyle().getBrightness();
                startX += AxisLabelLayout.scaleLargeText(height) +
                        AxisLabelLayout.scaleSmallText(height);
            }
            // x becomes the left edge of the label box: label width, anchor and tick allowance are
            // all subtracted, so labels end just left of the axis.
            x = x - valuesAxis.labelWidth - startX;
            // Each category gets an equal slot; with h = 300 and 3 slots, catHeight is 100. With 0
            // slots the loop below does not run.
            float catHeight = (h / (float) numberOfSeries);

            ItemList categoryLabels = context.getCategoryLabels();
            // Category text is used only for a general-format axis that has category labels;
            // otherwise the axis's own item values are formatted.
            boolean hasCategories = valuesAxis.isGeneral() && categoryLabels.size() > 0;
            for (int i = 0; i < numberOfSeries; ++i) {
                // coeff is the slot centre measured from the bottom: slot 1 of 3 with catHeight
                // 100 gives 150, so normally ys = y - 150 - labelHeight / 2, centring the label; a
                // reversed axis measures the same distance down from the top edge y - h.
                double coeff = (double) (i * catHeight) + (catHeight / 2f);
                float ys;
                if (valuesAxis.getElement().isReversed()) {
                    ys = (float) (y - h + coeff) - valuesAxis.labelHeight / 2f;
                } else {
                    ys = (float) (y - coeff) - valuesAxis.labelHeight / 2f;
                }
                // Only every getCount()-th slot gets a label, and only while an item exists for
                // it; getCount() must be nonzero or the modulo throws ArithmeticException.
                if (valuesAxis.getElement().getLabelMode() != 3) {
                    //  Draw Axis Labels
                    if (i % valuesAxis.getCount() == 0 && i < valuesAxis.items.size()) {
                        ArgbColor color2 = valuesAxis.getStyleCopy().duplicate();
                        String text;
                        if (!hasCategories) {
                            text = AxisLabelLayout.formatValueFor(valuesAxis.items.get_Item(i), valuesAxis);
                            LabelTextBuilder.createBuilder(valuesAxis.items.get_Item(i),
                                    valuesAxis.getElement().getNumberFormat(),
                                    color2.duplicate()).apply(color2);
                        } else {
                            // Slots beyond the category list fall back to StringUtil.DEFAULT_FONT
                            // as their text.
                            final String axisData = i < categoryLabels.size()
                                    ? ((Cell3) categoryLabels.get_Item(i)).getText()
                                    : StringUtil.DEFAULT_FONT;
                            // isExpanded() on the category cell decides whether the text is
                            // formatted as a date; slots beyond the list are never dates.
                            final boolean axisIsDate = i < categoryLabels.size() && ((Cell3) categoryLabels.get_Item(i)).isExpanded();
                            text = LabelTextBuilder.formatText(valuesAxis.items.get_Item(i), axisData, axisIsDate);
                            LabelTextBuilder.createBuilder(valuesAxis.items.get_Item(i),
                                            axisData,
                                            color2.duplicate())
                                    .apply(color2);
                        }
                        // The label box is rounded to whole pixels through IntRect before being
                        // drawn with the axis rotation and the eZAngle offset.
                        TextPainter.drawRotatedShape(RectangleF2.fromRect(IntRect.roundOf(new RectangleF2(
                                        x, ys, (float) valuesAxis.labelWidth, (float) valuesAxis.labelHeight).copy()))
                                        .copy(),
                                text,
                                valuesAxis.getRotation(),
                                valuesAxis.getStyleRef(),
                                color2.duplicate(),
                                2,
                                2,
                                context,
                                eZAngle);
                    }
                }
            }
            // Ticks receive the raw axisXOffset, so they are drawn at the left edge and again at
            // the crossing line when that offset is positive.
            drawTickMarks(axisXOffset, numberOfSeries, valuesAxis);
            ItemList[] categoryLevels = context.getCategoryLevelArrays();
            // Multi-level categories are detected only after single-level labels and ticks are
            // drawn, so the exception arrives with those already painted.
            if (categoryLevels != null && categoryLevels.length > 0 && categoryLabels.size() > 0 && valuesAxis.getElement().getLabelMode() != 3) {
                //  Draw Parent Labels
                throw new NotSupportedException("Not implemented parent labels rendering of 3-D Bar Chart");
            }
        }
    }

    /**
     * Draws the major and minor tick marks of the category axis.
     */
    private static void drawTickMarks(int xAxisIntersection, int numberOfSeries, ChartAxis2 valuesAxis) {
        // Plot area and eZAngle are recomputed from the axis's own context rather than passed in,
        // so this must read the same style as drawBarSeries to agree with it.
        ChartLayout3 context = valuesAxis.getContext();
        PlotArea area = context.getTertiaryMarkers();
        final CellStyle tertStyle = context.getChartElement().getStyle();
        float angle = tertStyle.getStyleInt() & 0xffff;
        float barWidth =
                context.getTertiaryMarkers().getBaseSize() * ((tertStyle.getCountInt() & 0xffff) / 100f);
        float overlap = barWidth *
                ((context.getChartElement().getChartData().getSeriesList().getSeriesAt(0).getFormat().getOverlap() & 0xffff) /
                        100f);
        float eZAngle = angle <= 180 ? barWidth + overlap : 0f;
        eZAngle = context.getChartElement().getStyle().isFlagSet() ? eZAngle : 0f;

        // Nothing is drawn when both tick types are 2 or the axis is hidden. In the switches
        // below, 0 marks both sides, 1 a tick right of the axis, 3 one left of it, any other value
        // neither.
        if ((valuesAxis.getElement().getMajorTickMark() != 2 || valuesAxis.getElement().getMinorTickMark() != 2) && valuesAxis.getElement().isVisible()) {
            //  Current Offset for Y axis
            FloatPoint origin = new FloatPoint(context.getTertiaryMarkers().getX(), context.getTertiaryMarkers().getY());
            FloatPoint end = new FloatPoint();
            FloatPoint extent = new FloatPoint();
            // The loop runs at most twice: first at the left edge, then, if xAxisIntersection is
            // positive, once more with origin moved right by it, after which the reset to 0
            // reaches the break. A negative intersection skips both passes, so no ticks are drawn.
            for (; xAxisIntersection >= 0; xAxisIntersection = 0) {
                boolean majorUp = false;
                boolean majorDown = false;

                switch (valuesAxis.getElement().getMajorTickMark()) {
                    case 0:
                        majorUp = majorDown = true;
                        break;
                    case 1:
                        majorUp = true;
                        break;
                    case 3:
                        majorDown = true;
                        break;
                }

                boolean minorUp = false;
                boolean minorDown = false;
                switch (valuesAxis.getElement().getMinorTickMark()) {
                    case 0:
                        minorUp = minorDown = true;
                        break;
                    case 1:
                        minorUp = true;
                        break;
                    case 3:
                        minorDown = true;
                        break;
                }

                // Ticks always walk from start to end; a reversed axis starts at the top edge so
                // its first slot boundary is at the top.
                FloatPoint start;
                if (valuesAxis.getElement().isReversed()) {
                    //  Reversed axis
                    start = new FloatPoint(origin.getX(), origin.getY() - area.getHeight());
                    end = new FloatPoint(origin.getX(), origin.getY());
                } else {
                    //  Normal axis
                    start = new FloatPoint(origin.getX(), origin.getY());
                    end = new FloatPoint(origin.getX(), origin.getY() - area.getHeight());
                }

                // delta is the signed slot height, negative (upward) for a normal axis and
                // positive for a reversed one; with h = 300 and 3 slots it is -100 or 100.
                float delta = (end.getY() - start.getY()) / (float) numberOfSeries;
                float axisX = start.getX();
                float axisY = start.getY();
                // This one length serves both major and minor ticks below.
                float majorTickLength = AxisLabelLayout.scaleLargeText(valuesAxis.getScaledStyle().getBrightness());

                // The range test accepts axisY between start and end in either direction, and the
                // roundHalfEven comparisons also admit a point that float drift pushed just past
                // an endpoint. getLevel() must be nonzero, since the step at the end is the only
                // thing moving axisY out of range.
                while (start.getY() <= axisY && axisY <= end.getY() ||
                        start.getY() >= axisY && axisY >= end.getY() ||
                        MathUtils.roundHalfEven(axisY) == MathUtils.roundHalfEven(start.getY()) ||
                        MathUtils.roundHalfEven(axisY) == MathUtils.roundHalfEven(end.getY())) {
                    // This repeats the loop condition, so it holds on every pass.
                    if (start.getY() <= axisY && axisY <= end.getY() ||
                            start.getY() >= axisY && axisY >= end.getY() ||
                            MathUtils.roundHalfEven(axisY) == MathUtils.roundHalfEven(start.getY()) ||
                            MathUtils.roundHalfEven(axisY) == MathUtils.roundHalfEven(end.getY())) {
                        //  Draw major ticks
                        if (majorUp) {
                            GraphicsPath path = new GraphicsPath();
                            try {

                                // A right-hand tick runs from the axis out to axisX +
                                // majorTickLength.
                                path.addLine(axisX, axisY, axisX + majorTickLength, axisY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }

                        if (majorDown) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                path.addLine(axisX - majorTickLength, axisY, axisX, axisY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }
                    }

                    //  Minors
                    float minorY = axisY - valuesAxis.getLevel() * delta / 2f;
                    // Each minor tick sits half a step behind the current major tick; on the first
                    // pass that point lies before start and fails this test.
                    if (start.getY() <= minorY && minorY <= end.getY() ||
                            start.getY() >= minorY && minorY >= end.getY() ||
                            MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(start.getY()) ||
                            MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(end.getY())) {
                        if (minorUp) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                path.addLine(axisX, minorY, axisX + majorTickLength, minorY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }

                        if (minorDown) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                path.addLine(axisX - majorTickLength, minorY, axisX, minorY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }
                    }

                    //  Go to next
                    axisY += valuesAxis.getLevel() * delta;
                }

                //  Draw last halved category
                if (valuesAxis.getLevel() * delta > end.getY() - start.getY()) {
                    // After the loop axisY is one step past the end, so half a step back may still
                    // be on the axis. Example, normal axis, y = 300, h = 300, 3 slots, level 2:
                    // delta -100, majors at 300 and 100, minors at 400 (rejected) and 200, exit at
                    // -100; -200 > -300, so minorY = 0, the top edge, gets its tick.
                    float minorY = axisY - valuesAxis.getLevel() * delta / 2f;
                    if (start.getY() <= minorY && minorY <= end.getY() || start.getY() >= minorY && minorY >= end.getY() ||
                            MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(start.getY()) ||
                            MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(end.getY())) {
                        if (minorUp) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                path.addLine(axisX, minorY, axisX + majorTickLength, minorY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }

                        if (minorDown) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                path.addLine(axisX - majorTickLength, minorY, axisX, minorY);
                                valuesAxis.drawShape(path, 0f, eZAngle);
                            } finally {
                                if (path != null) {
                                    path.dispose();
                                }
                            }
                        }
                    }
                }
                // The second pass reuses start, end and delta; only the x position moves.
                if (xAxisIntersection > 0)
                    origin.setX(origin.getX() + (float) xAxisIntersection);
                else {
                    break;
                }
            }
        }

    }

    /**
     * Draws the value axis along the bottom edge, or along the top when the category axis is
     * reversed or its label position is 1. It places one label per item whose spacing matches the
     * major unit, then draws its ticks through drawGridLines.
     */
    static void drawValueAxisLabels(ChartAxis2 seriesAxis) {
        ChartLayout3 context = seriesAxis.getContext();

        final CellStyle tertStyle = context.getChartElement().getStyle();
        final float gapWidth = tertStyle.getStyleByte();
        // A negative style value skips the value axis entirely, including its ticks.
        if (gapWidth < 0)
            return;
        final float barWidth =
                context.getTertiaryMarkers().getBaseSize() *
                        ((tertStyle.getCountInt() & 0xffff) / 100f);
        final float overlap = barWidth *
                ((context.getChartElement().getChartData().getSeriesList().getSeriesAt(0).getFormat().getOverlap() & 0xffff) /
                        100f);

        // Unlike drawBarSeries there is no angle test; eZAngle depends only on the style flag, and
        // is forced to 0 below for an axis at the top.
        float eZAngle = barWidth + overlap;
        eZAngle = context.getChartElement().getStyle().isFlagSet() ? eZAngle : 0.0f;
        boolean top = false;
        boolean right = context.getAxisA().getElement().isReversed();
        int segment = seriesAxis.getElement().getPosition();

        // Position 3, or position 0 with a reversed category axis, counts as top.
        if (segment == 3 || segment == 0 && right) {
            top = true;
        }
        if (context.getChartElement().getStyle().isFlagSet() && top) {
            eZAngle = 0.0f;
        }

        // Type 73 defers to the first series' type, so the percent check below uses that; the
        // chart needs at least one series.
        int chartType =
                context.getChartElement().getType() != 73 ? context.getChartElement().getType() : context.getChartElement()
                .getChartData()
                .getSeriesList()
                .getSeriesAt(
                        0)
                .getType();

        FloatPoint start = new FloatPoint(context.getTertiaryMarkers().getX(),
                context.getTertiaryMarkers().getY());
        FloatPoint end = new FloatPoint(context.getTertiaryMarkers().getX() + context
                .getTertiaryMarkers()
                .getWidth(),
                context.getTertiaryMarkers().getY());

        //  For bottom top
        if (context.getAxisA().getElement().isReversed() ||
                context.getAxisA().getElement().getLabelPosition() == 1) {
            //  Reversed or High position
            GraphicsPath path = new GraphicsPath();
            try {
                // The top edge of the plot lies at y - height.
                path.addLine(start.getX(), start.getY() - context.getTertiaryMarkers().getHeight(), end.getX(),
                        start.getY() - context.getTertiaryMarkers().getHeight());
                seriesAxis.drawShape(path, 0f, eZAngle);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        } else {
            GraphicsPath path = new GraphicsPath();
            try {
                path.addLine(start.getX(), start.getY(), end.getX(), start.getY());
                seriesAxis.drawShape(path, 0f, eZAngle);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }

        // The first point of the first series supplies the pattern for general-format labels; its
        // text is computed once for all labels.
        ChartPoint chartPoint = (ChartPoint) ((ChartSeries) context.getAllPoints().get_Item(0)).getPoints().get_Item(0);
        String txt = chartPoint.computeText();
        float y;

        // Labels at the top sit above the line by one major tick length plus one line of text; at
        // the bottom they start one major tick length below it.
        if (seriesAxis.getContext().getAxisA().getElement().isReversed() ||
                seriesAxis.getContext().getAxisA().getElement().getLabelPosition() == 1) {
            y = start.getY() - context.getTertiaryMarkers().getHeight() - AxisLabelLayout.scaleLargeText(seriesAxis.getScaledStyle().getBrightness()) -
                    seriesAxis.getFontCopy().getLineSpacing();
        } else {
            y = start.getY() + AxisLabelLayout.scaleLargeText(seriesAxis.getScaledStyle().getBrightness());
        }
        double firstItem;
        boolean isDate = false;

        ItemList allItem = seriesAxis.items;
        // On a log scale the range bounds and the major unit pass through limitTop, while each
        // item goes through limitBottom below.
        double lastItem = seriesAxis.getElement().isLogScale() ? seriesAxis.limitTop(seriesAxis.getEndValue()) : seriesAxis.getEndValue();
        firstItem = seriesAxis.getElement().isLogScale() ? seriesAxis.limitTop(seriesAxis.getStartValue()) : seriesAxis.getStartValue();
        double major = seriesAxis.getElement().isLogScale() ? seriesAxis.limitTop(seriesAxis.getExtentY()) : seriesAxis.getExtentY();

        for (int i = 0; i < seriesAxis.items.size(); ++i) {
            double c = TypeUtil.convert(seriesAxis.items.get_Item(i), double.class);
            double itemDouble = seriesAxis.getElement().isLogScale() ? seriesAxis.limitBottom(c) : c;
            // Items are labelled only when exactly one major unit from a neighbour: from index 2
            // on they are compared with the previous item, while items 0 and 1 are compared with
            // the next one (a lone item with no next passes). Items 0, 20, 40 with major 20 all
            // pass. The test uses exact double equality.
            if (i - 1 > 0) {
                if (MathUtils.absDouble(NumericUtil.subtract(c, TypeUtil.convert(allItem.get_Item(i - 1), double.class))) != major)
                    continue;
            } else if (i + 1 < allItem.size() &&
                    MathUtils.absDouble(NumericUtil.subtract(c, TypeUtil.convert(allItem.get_Item(i + 1), double.class))) !=
                            major) continue;
            // Positions are linear in the raw value c even on a log scale: first 0, last 100,
            // width 400 and c = 25 give 100 px from the left edge, or 100 px in from the right
            // when the axis is reversed.
            float xs = (float) ((c - firstItem) / (lastItem - firstItem) *
                    (double) context.getTertiaryMarkers().getWidth());
            if (!seriesAxis.getElement().isReversed()) {
                xs += start.getX();
            } else {
                xs = end.getX() - xs;
            }
            if (seriesAxis.getElement().getLabelMode() != 3) {
                double value;
                float renderW = seriesAxis.valueLabelWidth;
                String pattern = txt;
                // Percent charts divide by 100, double the label width and set both pattern and
                // txt to "0%", so later items also format with it.
                if (ChartTypeUtil.isPercentType(chartType)) {
                    value = itemDouble / 100.0;
                    renderW *= 2.0f;
                    txt = pattern = "0%";
                } else {
                    value = seriesAxis.getElement().isLogScale() ? itemDouble : itemDouble * AxisLabelLayout.getLabelScale(seriesAxis);
                }
                ArgbColor color2 = seriesAxis.getStyleCopy().duplicate();
                String text;
                // General-format axes use the point's pattern; others use the axis number format.
                // isDate stays false throughout.
                if (seriesAxis.isGeneral()) {
                    text = LabelTextBuilder.formatText(value, pattern, isDate);
                    LabelTextBuilder.createBuilder(value, pattern, color2.duplicate()).apply(color2);
                } else {
                    text = AxisLabelLayout.formatValueFor(value, seriesAxis);
                    LabelTextBuilder.createBuilder(value, seriesAxis.getElement().getNumberFormat(), color2.duplicate()).apply(color2);
                }
                // xs - renderW / 2 centres the label box on the item position.
                TextPainter.drawRotatedShape(RectangleF2.fromRect(IntRect.roundOf(new RectangleF2(xs - renderW / 2.0f, y,
                                        renderW, seriesAxis.valueLabelHeight).copy()))
                                .copy(),
                        text,
                        seriesAxis.getRotation(),
                        seriesAxis.getStyleRef(),
                        color2.duplicate(),
                        1,
                        1,
                        context,
                        eZAngle);
            }
        }
        // Ticks are drawn only after every label.
        drawGridLines(seriesAxis);
    }

    /**
     * Draws the major and minor tick marks of the value axis along the bottom edge, each set
     * stepping across the plot width by its own unit.
     */
    private static void drawGridLines(ChartAxis2 valueAxis) {
        if (!valueAxis.getElement().isVisible())
            return;
        ChartLayout3 context = valueAxis.getContext();
        CellStyle tertStyle = context.getChartElement().getStyle();
        float barWidth =
                context.getTertiaryMarkers().getBaseSize() *
                        ((tertStyle.getCountInt() & 0xffff) / 100f);
        float overlap = barWidth *
                ((context.getChartElement().getChartData().getSeriesList().getSeriesAt(0).getFormat().getOverlap() & 0xffff) /
                        100f);
        float eZAngle = barWidth + overlap;
        eZAngle = context.getChartElement().getStyle().isFlagSet() ? eZAngle : 0.0f;
        FloatPoint start = new FloatPoint(context.getTertiaryMarkers().getX(),
                context.getTertiaryMarkers().getY());
        FloatPoint end = new FloatPoint(context.getTertiaryMarkers().getX() + context
                .getTertiaryMarkers()
                .getWidth(),
                context.getTertiaryMarkers().getY());

        FloatPoint cell = new FloatPoint();
        FloatPoint extent = new FloatPoint();
        boolean majorUpDown = false;
        boolean majorDownUp = false;
        // A reversed axis walks right to left, from the end point back to the start.
        if (!valueAxis.getElement().isReversed()) {
            start.copyTo(cell);
            end.copyTo(extent);
        } else {
            end.copyTo(cell);
            start.copyTo(extent);
        }

        // delta is pixels per axis unit, negative when reversed: width 400 over the range 0..100
        // gives 4. A zero range divides by zero.
        float delta = (float) ((extent.getX() - cell.getX()) / (valueAxis.getEndValue() -
                valueAxis.getStartValue()));
        // Major ticks: 0 draws both sides, 1 upward into the plot, 3 downward below the axis, 2 or
        // any other value none.
        if (valueAxis.getElement().getMajorTickMark() != 2) {

            switch (valueAxis.getElement().getMajorTickMark()) {
                case 0:
                    majorUpDown = majorDownUp = true;
                    break;
                case 1:
                    majorUpDown = true;
                    break;
                case 3:
                    majorDownUp = true;
                    break;
            }

            float axisX = cell.getX();
            float axisY = cell.getY();
            float major = AxisLabelLayout.scaleLargeText(valueAxis.getScaledStyle().getBrightness());
            // With delta 4 and getExtentY() 20, majors fall every 80 px at 0, 80, ..., 400, six in
            // all; the roundHalfEven tests keep the last despite float drift. getExtentY() must be
            // nonzero or axisX never leaves the range.
            while (cell.getX() <= axisX && axisX <= extent.getX() ||
                    cell.getX() >= axisX && axisX >= extent.getX() ||
                    MathUtils.roundHalfEven(axisX) == MathUtils.roundHalfEven(cell.getX()) ||
                    MathUtils.roundHalfEven(axisX) == MathUtils.roundHalfEven(extent.getX())) {
                if (majorUpDown) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(axisX, axisY - major, axisX, axisY);
                        valueAxis.drawShape(path, 0f, eZAngle);
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }
                }

                if (majorDownUp) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(axisX, axisY, axisX, axisY + major);
                        valueAxis.drawShape(path, 0f, eZAngle);
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }
                }
                axisX += delta * (float) valueAxis.getExtentY();
            }
        }

        if (valueAxis.getElement().getMinorTickMark() != 2) {
            boolean minorUpDown = false;
            boolean minorDownUp = false;

            switch (valueAxis.getElement().getMinorTickMark()) {
                case 0 -> {
                    minorUpDown = minorDownUp = true;
                }
                case 1 -> {
                    minorUpDown = true;
                }
                case 3 -> {
                    minorDownUp = true;
                }
            }

            float axisX = cell.getX();
            float axisY = cell.getY();
            // Minor ticks use the shorter scaleSmallText length and step by getExtentX() units
            // rather than getExtentY().
            float minor = AxisLabelLayout.scaleSmallText(valueAxis.getScaledStyle().getBrightness());
            while (cell.getX() <= axisX && axisX <= extent.getX() ||
                    cell.getX() >= axisX && axisX >= extent.getX() ||
                    MathUtils.roundHalfEven(axisX) == MathUtils.roundHalfEven(cell.getX()) ||
                    MathUtils.roundHalfEven(axisX) == MathUtils.roundHalfEven(extent.getX())) {
                if (minorUpDown) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(axisX, axisY - minor, axisX, axisY);
                        valueAxis.drawShape(path, 0f, eZAngle);
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }
                }

                if (minorDownUp) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(axisX, axisY, axisX, axisY + minor);
                        valueAxis.drawShape(path, 0f, eZAngle);
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }
                }
                axisX += delta * (float) valueAxis.getExtentX();
            }
        }
    }
}
