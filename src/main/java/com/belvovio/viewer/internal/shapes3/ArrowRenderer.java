/*
 * Draws chart axes: the axis lines, the value and category labels, and the major and minor tick
 * marks. It covers vertical and horizontal value axes, text and date category axes laid out either
 * horizontally or vertically, and a depth series axis. computeLabelBlockSize measures the labels
 * and stores the largest width and height, plus an anchor offset, on the axis. The drawing methods
 * read those stored sizes to build label boxes, so it has to run before them. Each drawing method
 * draws its line, walks axis.values to place one label box per value through
 * TextLayoutHelper.placeRotatedText, and then calls a private tick routine. That routine reads the
 * start cap and end cap settings to decide which side of the line major and minor ticks are drawn
 * on, and a cap value of 2 suppresses that set of ticks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.rendering.charts.runtime.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Holds only static drawing helpers plus the copy, clone and equality plumbing. ArrowRenderer
 * declares no fields of its own, which is why copyFields is empty and isEqualTo has nothing to
 * compare.
 */
class ArrowRenderer extends AbstractValueProvider {
    /**
     * No-argument constructor, also used by copy() to build a new instance.
     */
    public ArrowRenderer() {
    }

    /**
     * Computes the block size of the largest label and stores it in the axis.
     *
     * @param labels list of labels.
     * @param box    drawing area.
     * @param axis   axis of the chart.
     * @return block size of the largest label.
     */
    static IntSize computeLabelBlockSize(ItemList<Object> labels, IntRect box, ChartAxis2 axis) {
        // Returns an empty size in three cases: the axis has no settings, labels are hidden by
        // label mode 3 (the same value every draw method checks before skipping labels), or there
        // are no labels. In all three cases the axis's labelWidth, labelHeight and anchor are left
        // as they were, so draw methods read whatever earlier values they hold.
        if (axis.getSettings() == null || axis.getSettings().getLabelMode() == 3 || labels.size() == 0) {
            return new IntSize(0, 0);
        }
        // Divisor for the anchor computed on the first pass. For example, a one-letter test width
        // of 10 times an alignment of 50 gives 500, and 500 / 250 gives an anchor of 2.
        final int max_step = 250;

        SizeF2 layout = new SizeF2(0.0F, 0.0F);
        // Each label may use the box width divided by the label count, scaled up by
        // axis.getCount(). For example, a 600-wide box with 12 labels and a count of 2 gives 600 /
        // 12 * 2 = 100. The float cast binds to the width before the division, so the result is
        // not truncated to an int.
        layout.setWidth((float) box.getWidth() / labels.size() * axis.getCount());
        // Each label may use up to half the box height, whatever its rotation.
        layout.setHeight(box.getHeight() * 0.5F);

        int maxWidth = 0;
        int maxHeight = 0;

        // The loop runs over labels.size() but formats axis.values at the same index. axis.values
        // therefore needs at least as many entries as labels.
        for (int i = 0; i < labels.size(); i++) {
            String buildtext = AxisLabelLayout.formatValueFor(axis.values.get_Item(i), axis);

            // Each value is measured with the axis rotation and scaled style inside a fresh
            // duplicate of the per-label layout. The returned size is copied before it is
            // compared.
            IntSize size = TextLayoutHelper.measureTextFit(buildtext, axis.getRotation(), axis.getScaledStyle(), layout.duplicate(), 1, 1).copy();
            // Width and height maxima are tracked independently, so the result can pair the width
            // of one label with the height of another. For example, labels of 30x12 and 20x18 give
            // 30x18.
            if (size.getWidth() > maxWidth) {
                maxWidth = size.getWidth();
            }
            if (size.getHeight() > maxHeight) {
                maxHeight = size.getHeight();
            }

            // The anchor is set only once, on the first iteration. It comes from measuring the
            // single letter "a" in the whole box, so it depends on rotation, style and alignment
            // but not on the label texts.
            if (i == 0) {
                IntSize testSize = TextLayoutHelper.measureTextFit("a", axis.getRotation(), axis.getScaledStyle(), box.getSize().copy(), 1, 1).copy();
                axis.setAnchorX(testSize.getWidth() * axis.getAlignment() / max_step);
            }
        }
        // Stored on the axis so that drawValueAxis, drawHorizontalValueAxis and the category and
        // series draws can size label boxes without measuring again.
        axis.labelWidth = maxWidth;
        axis.labelHeight = maxHeight;

        return new IntSize(maxWidth, maxHeight);
    }

    /**
     * Draws the value axis at the side of the plot area.
     *
     * @param axis  axis to draw.
     * @param layer layer.
     */
    static void drawValueAxis(ChartAxis2 axis, ChartLayout3 layer) {
        // The plot area. Its height is the length of the vertical axis line, and its centre
        // decides on which side of the line labels are placed.
        PlotArea boxDrawingArea = layer.getTertiaryMarkers();

        // The axis origin is the lower end of the line. The line is drawn from there to a y that
        // is smaller by the plot height, and values grow in that direction when the axis is not
        // reversed.
        FloatPoint coord = ShapeLayout3.getAxisOrigin(layer).copy();

        //draw a line.
        axis.drawLine(coord.getX(), coord.getY(), coord.getX(), coord.getY() - boxDrawingArea.getHeight());

        // The default number format string comes from computeText of the first point of the first
        // series. This needs at least one series holding at least one point.
        String numberFormatStr = ((ChartPoint2) ((DataSeries) layer.getAllPoints().get_Item(0)).getPoints().get_Item(0)).computeText();

        // Passed as the last argument of buildText for custom-format labels. It is never changed
        // in this method.
        boolean isEnd = false;

        // Alignment 2 is used while labels sit left of the line. It switches to 0 when the line
        // lies right of the plot centre and the labels move to its right.
        int alignment = 2;
        float x;

        // Gap between the line and its labels, from scaleLargeText on the style brightness.
        // drawAxisArrows computes its major tick length from the same call, so a label starts
        // where the tick ends.
        float oi = AxisLabelLayout.scaleLargeText(axis.getScaledStyle().getBrightness());
        // When the line is right of centre, labels start oi past it. Otherwise the label box ends
        // oi before it: for example, a line at x = 100 with labelWidth 40 and oi 5 gives a box
        // starting at x = 55.
        if (coord.getX() > layer.getTertiaryMarkers().getCenterX()) {
            alignment = 0;
            x = coord.getX() + oi;
        } else {
            x = coord.getX() - axis.labelWidth - oi;
        }
        // Alias of axis.values, used when the major-step filter reads neighbouring entries.
        ItemList valueCollection = axis.values;

        // In percent mode all three values pass through limitTop. yScale is the expected
        // difference between neighbouring major values and is compared exactly in the filter
        // below.
        double maxValue = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getEndValue()) : axis.getEndValue();
        double minValue = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getStartValue()) : axis.getStartValue();
        double yScale = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getExtentY()) : axis.getExtentY();

        // Each axis value is converted to double. Only values that pass the step filter get a
        // label and a major tick.
        for (int i = 0; i < axis.values.size(); i++) {
            double ptValue = TypeUtil.convertValue(axis.values.get_Item(i), double.class).doubleValue();
            double currentValue;
            if (axis.getSettings().isPercent()) {
                currentValue = axis.limitBottom(ptValue);
            } else {
                currentValue = ptValue;
            }

            // only values that lie on a major step get a label and a tick
            boolean testValue = (i - 1 > 0)
                    ? MathUtils.absDouble(PrecisionMath.subtractRounded(ptValue, TypeUtil.convertValue(valueCollection.get_Item(i - 1), double.class).doubleValue())) == yScale
                    : i + 1 >= valueCollection.size() || MathUtils.absDouble(PrecisionMath.subtractRounded(ptValue, TypeUtil.convertValue(valueCollection.get_Item(i + 1), double.class).doubleValue())) == yScale;
            // For i of 2 or more, a value passes when its rounded distance to the previous entry
            // equals yScale. For i of 0 or 1 the next entry is checked instead, and an entry with
            // no next neighbour always passes. For example, values 0, 10, 20, 30 with yScale 10
            // all pass, while a 15 inserted between 10 and 20 fails because 15 - 10 is 5.
            if (!testValue) {
                continue;
            }

            // Linear map from the value range onto the plot height. For example, value 25 in a
            // range of 0 to 100 over a 200-high plot is 50 pixels from the origin end. Equal min
            // and max values make this division give an infinite or NaN offset.
            float scaledValue = (float) ((ptValue - minValue) / (maxValue - minValue) * layer.getTertiaryMarkers().getHeight());

            //if chart is reversed.
            float curY;
            // Not reversed, the offset is measured from the origin toward the top. Reversed, it is
            // measured back from the top end (origin y minus plot height), so the minimum value
            // sits at the top.
            if (!axis.getSettings().isReversed()) {
                curY = coord.getY() - scaledValue;
            } else {
                curY = coord.getY() - boxDrawingArea.getHeight() + scaledValue;
            }

            //draw the label.
            if (axis.getSettings().getLabelMode() != 3) {
                // An element type of 73 defers to the type of the first series in the chart data.
                // The resulting type decides whether the percent rewrite below applies.
                int groupType = layer.getChartElement().getType() != 73 ? layer.getChartElement().getType() : layer.getChartElement().getChartData().getSeriesList().getItem(0).getType();
                // For this group the value is divided by 100 and the format is set to "0%", so 25
                // is passed on as 0.25. The format variable keeps this new value for all later
                // iterations, while currentValue is recomputed each time.
                if (ElementTypeUtils.isGroupEight(groupType)) {
                    currentValue /= 100.0;
                    numberFormatStr = "0%";
                }

                String buildtext;
                double text;
                // Percent-mode values are shown as they are. Other values are multiplied by
                // getLabelScale(axis) before formatting.
                if (axis.getSettings().isPercent()) {
                    text = currentValue;
                } else {
                    text = currentValue * AxisLabelLayout.getLabelScale(axis);
                }

                // Each label gets its own duplicate of the axis colour. applyStyle receives this
                // object, and a duplicate of it is passed when the text is drawn, so any change
                // made by applyStyle shows in the label.
                ArgbColor color = axis.getStyleCopy().duplicate();
                // A custom format builds the text from the number format string taken from the
                // first point (or "0%"). Otherwise formatValueFor is used together with the axis's
                // own number format.
                if (axis.isCustomFormat()) {
                    buildtext = LabelTextBuilder.buildText(text, numberFormatStr, isEnd);
                    LabelTextBuilder.createBuilder(Double.valueOf(text), numberFormatStr, color.duplicate()).applyStyle(color);
                } else {
                    buildtext = AxisLabelLayout.formatValueFor(Double.valueOf(text), axis);
                    LabelTextBuilder.createBuilder(Double.valueOf(text), axis.getSettings().getNumberFormat(), color.duplicate()).applyStyle(color);
                }
                // The label box is centred vertically on the tick. For example, curY = 120 with
                // labelHeight 16 puts the top edge at 112.
                RectangleF2 rect = new RectangleF2(x, curY - axis.labelHeight / 2.0F, axis.labelWidth, axis.labelHeight);
                // The box is rounded through IntRect.roundOf and converted back to float bounds
                // before drawing.
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();

                // Passes the side alignment chosen above, the fixed value 2 and the layer to
                // placeRotatedText.
                TextLayoutHelper.placeRotatedText(target, buildtext, axis.getRotation(), axis.getStyleRef(), color.duplicate(), alignment, 2, layer);
            }
            //draw the major tick mark.
            drawAxisArrows(coord.getX(), curY, axis);
        }

        //draw the minor tick marks of the axis.
        drawAxisTicks(coord.getX(), coord.getY() - boxDrawingArea.getHeight(), coord.getY(), axis);
    }

    /**
     * Draws one major tick across the vertical value axis at curY, with its length from
     * scaleLargeText. A start cap of 2 or an invisible axis draws nothing.
     */
    private static void drawAxisArrows(float curX, float curY, ChartAxis2 axis) {
        if (axis.getSettings().getStartCap() == 2 || !axis.getSettings().isVisible()) {
            return;
        }

        ChartLayout3 layout = axis.getContext();

        boolean drawRightPart = false;
        boolean drawLeftPart = false;

        // Cap 0 draws on both sides. Cap 1 draws on the right, but flips to the left when the line
        // lies right of the plot centre. Cap 3 is the mirror of cap 1. Any other cap value leaves
        // both flags false, so no tick is drawn.
        switch (axis.getSettings().getStartCap()) {
            case 0:
                drawRightPart = true;
                drawLeftPart = true;
                break;
            case 1:
                drawRightPart = true;
                if (curX > layout.getTertiaryMarkers().getCenterX()) {
                    drawRightPart = false;
                    drawLeftPart = true;
                }
                break;
            case 3:
                drawLeftPart = true;
                if (curX > layout.getTertiaryMarkers().getCenterX()) {
                    drawLeftPart = false;
                    drawRightPart = true;
                }
                break;
        }

        float oi = AxisLabelLayout.scaleLargeText(axis.getScaledStyle().getBrightness());

        // The right part runs from the line to curX + oi and the left part from curX - oi to the
        // line. With both set, the tick crosses the line.
        if (drawRightPart) {
            axis.drawLine(curX, curY, curX + oi, curY);
        }
        if (drawLeftPart) {
            axis.drawLine(curX - oi, curY, curX, curY);
        }
    }

    /**
     * Draws minor ticks over the whole vertical line from startY (the top end) to endY (the origin
     * end). The end cap picks the sides, using the same rules as drawAxisArrows, and
     * scaleSmallText gives the length.
     */
    private static void drawAxisTicks(float curX, float startY, float endY, ChartAxis2 axis) {
        if (axis.getSettings().getEndCap() == 2 || !axis.getSettings().isVisible()) {
            return;
        }

        ChartLayout3 layout = axis.getContext();

        boolean drawRightPart = false;
        boolean drawLeftPart = false;

        switch (axis.getSettings().getEndCap()) {
            case 0:
                drawRightPart = true;
                drawLeftPart = true;
                break;
            case 1:
                drawRightPart = true;
                if (curX > layout.getTertiaryMarkers().getCenterX()) {
                    drawRightPart = false;
                    drawLeftPart = true;
                }
                break;
            case 3:
                drawLeftPart = true;
                if (curX > layout.getTertiaryMarkers().getCenterX()) {
                    drawLeftPart = false;
                    drawRightPart = true;
                }
                break;
        }

        // Pixel step is the minor unit (getExtentX) over the value range, times the line length.
        // For example, extentX 5 over a range of 0 to 100 on a 200-pixel line gives a 10-pixel
        // step.
        float step = (float) (axis.getExtentX() / (axis.getEndValue() - axis.getStartValue()) * (endY - startY));
        float firstY;
        // Not reversed, the walk starts at the origin end and steps toward smaller y (negative
        // step). Reversed, it starts at the top end and steps toward larger y.
        if (!axis.getSettings().isReversed()) {
            firstY = endY;
            step = -step;
        } else {
            firstY = startY;
        }
        // curY is the position of the tick drawn in the current pass of the do-while loop.
        float curY = firstY;

        // The minor tick length uses scaleSmallText, against scaleLargeText for the major ticks
        // and the label gap.
        float oi = AxisLabelLayout.scaleSmallText(axis.getScaledStyle().getBrightness());
        // The do-while draws the first tick before any range check, then stops as soon as curY
        // leaves [startY, endY]. For example, a step of -10 from 300 toward 100 draws ticks at
        // 300, 290, …, 100, and reaching 90 ends the loop.
        do {
            if (drawRightPart) {
                axis.drawLine(curX, curY, curX + oi, curY);
            }
            if (drawLeftPart) {
                axis.drawLine(curX - oi, curY, curX, curY);
            }
            curY += step;
        }
        while (startY <= curY && curY <= endY);
    }

    /**
     * Draws a category axis (bottom of chart).
     *
     * @param min       number of categories.
     * @param max       drawing area.
     * @param isText    whether the labels are created from a text provider.
     * @param axisEl    axis to draw.
     * @param chartImpl the main chart.
     */
    static void drawCategoryAxis(int min, IntRect max, boolean isText, ChartAxis2 axisEl, ChartLayout3 chartImpl) {
        // Display mode 1 hands the whole axis to drawDateCategoryAxis, which spaces labels by date
        // units instead of by category count.
        if (axisEl.getSettings().getDisplayMode() == 1) {
            drawDateCategoryAxis(axisEl, chartImpl);
            return;
        }

        // The two ends of the category line are at indexes 0 and 1. Their y values are moved below
        // when label mode 2 is set, and the slope and slot spacing are computed from the moved
        // points.
        FloatPoint[] coords = ShapeLayout3.getAxisPoints(chartImpl);

        // The cross axis (getAxisC) supplies the min and max limits and the current limit at which
        // this line crosses it.
        double maxdt = chartImpl.getAxisC().getMaxLimit();
        double mindt = chartImpl.getAxisC().getMinLimit();
        double value = chartImpl.getAxisC().getCurrentLimit();

        // isMin is true when the cross axis starts at its offset. Together with label mode 2, its
        // negation gates label placement when the x rotation is negative.
        boolean isMin = chartImpl.getAxisC().getStartValue() == chartImpl.getAxisC().getOffset();

        //draw the line of value axis.
        double value1;
        // value1 is the distance of the crossing from the lower limit, or from the upper limit
        // when the cross axis is reversed.
        if (chartImpl.getAxisC().getSettings().isReversed()) {
            value1 = maxdt - value;
        } else {
            value1 = value - mindt;
        }
        // Converted to pixels over the plot height. For example, limits 0 to 100 with the crossing
        // at 25 on a 200-high plot give y1 = 50. A non-zero y1 draws a second copy of the line
        // that many pixels toward smaller y.
        int y1 = TypeUtil.toInt(value1 / (maxdt - mindt) * chartImpl.getTertiaryMarkers().getHeight(), 14);
        if (y1 != 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY() - y1, coords[1].getX(), coords[1].getY() - y1);
        }

        // The line at the unshifted points is drawn only when the x rotation is not negative.
        if (chartImpl.getRotationX() >= 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY());
        }

        // Label mode 2 moves both end points onto the crossing line, so the labels and the level
        // block follow that line instead of the base line.
        if (axisEl.getSettings().getLabelMode() == 2) {
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
        }

        // Category label nodes. Their text and expanded flag drive custom labels, and a non-empty
        // list also enables the level block drawn at the end.
        ItemList labels = chartImpl.getCategoryLabels();

        //distance between the axis line and the labels.
        float x = axisEl.getAnchorX();
        // Unless labels are hidden by mode 3, the gap between line and labels also covers the
        // major and minor tick lengths, so labels start past both.
        if (axisEl.getSettings().getLabelMode() != 3) {
            float oi = axisEl.getScaledStyle().getBrightness();
            x += AxisLabelLayout.scaleLargeText(oi) + AxisLabelLayout.scaleSmallText(oi);
        }

        // With ticks on intervals, each category owns a slot between two ticks and the line is
        // split into min slots. Otherwise labels sit on the ticks and the line is split into min -
        // 1 gaps, floored at 1 so that a single category does not divide by zero. For example, 5
        // categories give 5 slots or 4 gaps.
        boolean isTicksOnIntervals = axisEl.isTopLevel() || chartImpl.getChartElement().isStacked();

        int divisor;
        if (isTicksOnIntervals) {
            divisor = min;
        } else {
            divisor = min - 1;
            if (divisor == 0) {
                divisor = 1;
            }
        }

        //Compute slope of the axis line.
        double pi;
        // Slope angle between 0 for a flat line and PI/2 for a vertical one. A vertical line is
        // set directly to avoid dividing by a zero x difference. Further down, PI/4 separates
        // mostly horizontal placement from mostly vertical placement.
        if (coords[1].getX() == coords[0].getX()) {
            pi = Math.PI / 2.0;
        } else {
            pi = MathUtils.atan(MathUtils.absFloat((coords[0].getY() - coords[1].getY()) / (coords[1].getX() - coords[0].getX())));
        }

        double equAngel = 180.0 * pi / Math.PI;

        // Per-slot offsets along the line. They are negative when the line runs toward smaller x
        // or smaller y, which is why later branches test their signs.
        float spacingOfAxisX = (coords[1].getX() - coords[0].getX()) / divisor;
        float spacingOfAxisY = (coords[1].getY() - coords[0].getY()) / divisor;

        // Reused for every label. It only receives a value in the flat-line branch that also sets
        // flag.
        FloatPoint startValue = FloatPoint.origin.copy();
        // i picks the slot position and index picks the value. On a reversed axis index runs
        // backward, so the first slot shows the last value.
        for (int i = 0; i < min; i++) {
            int index = i;
            if (axisEl.getSettings().isReversed()) {
                index = min - 1 - i;
            }
            String label = "";
            ArgbColor labelStyle = axisEl.getStyleCopy().duplicate();
            // Slots without a matching value keep an empty label but are still laid out and passed
            // to the text helper.
            if (index < axisEl.values.size()) {
                label = AxisLabelLayout.formatValueFor(axisEl.values.get_Item(index), axisEl);
                LabelTextBuilder.createBuilder(axisEl.values.get_Item(index), axisEl.getSettings().getNumberFormat(), labelStyle.duplicate()).applyStyle(labelStyle);

                // A custom format with label nodes replaces the text through buildText, using the
                // node's text and expanded flag. An index past the end of the nodes falls back to
                // an empty formula and false.
                if (axisEl.isCustomFormat() && labels.size() > 0) {
                    String formula = "";
                    boolean summary = false;
                    if (index < labels.size()) {
                        formula = ((TreeNode2) labels.get_Item(index)).getText();
                    }
                    if (index < labels.size()) {
                        summary = ((TreeNode2) labels.get_Item(index)).isExpanded();
                    }

                    label = LabelTextBuilder.buildText(axisEl.values.get_Item(index), formula, summary);

                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(index), formula, labelStyle.duplicate()).applyStyle(labelStyle);
                }
            }

            //draw the label.
            if (axisEl.getSettings().getLabelMode() != 3 && (index % axisEl.getCount()) == 0) {
                // Only values whose index is a multiple of getCount() get a label; for example, a
                // count of 3 labels indexes 0, 3 and 6. When no branch below applies, which
                // happens with negative x rotation outside the crossing conditions, this all-zero
                // rectangle is still passed to placeRotatedText.
                RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);

                // flag is set only in the flat-line, interval-tick, non-negative-rotation case,
                // and only that case may use drawRotatedText below.
                boolean flag = false;
                if (isTicksOnIntervals) {
                    if (chartImpl.getRotationX() >= 0) {
                        if (coords[0].getY() == coords[1].getY()) {
                            // Flat line with interval ticks: the box fills the whole slot. On a
                            // line running toward smaller x, the slot's left edge is i + 1 steps
                            // out. For example, start x 50 with spacing 40 and i = 2 gives x = 130
                            // and width 40, with the box x below the line.
                            rect.setX(spacingOfAxisX < 0 ? coords[0].getX() + (i + 1) * spacingOfAxisX : coords[0].getX() + i * spacingOfAxisX);
                            rect.setY(coords[0].getY() + x);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                            flag = true;

                            // The centre of the slot on the top edge of the box, passed to
                            // drawRotatedText as its point.
                            startValue.setX(spacingOfAxisX < 0 ? rect.getX() - spacingOfAxisX / 2.0F : rect.getX() + spacingOfAxisX / 2.0F);
                            startValue.setY(rect.getY());
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(spacingOfAxisX < 0 ? coords[0].getX() + (i + 1) * spacingOfAxisX : coords[0].getX() + i * spacingOfAxisX);
                            rect.setY(spacingOfAxisY > 0 ? coords[0].getY() + (i + 1) * spacingOfAxisY : coords[0].getY() + i * spacingOfAxisY);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else {
                            // Mostly vertical slope: the box is shifted sideways by x times
                            // sin(slope). It moves to the right when the x and y steps have
                            // opposite signs or one is zero. Otherwise it moves left by that
                            // amount plus tickWidth. Its y is then centred in the slot.
                            rect.setX(spacingOfAxisY > 0 ? coords[0].getX() + i * spacingOfAxisX : coords[0].getX() + (i + 1) * spacingOfAxisX);
                            rect.setX((spacingOfAxisX * spacingOfAxisY) <= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.tickWidth);
                            rect.setY(spacingOfAxisY > 0 ? coords[0].getY() + i * spacingOfAxisY : coords[0].getY() + (i + 1) * spacingOfAxisY);
                            rect.setY(rect.getY() + (MathUtils.absFloat(spacingOfAxisY) - axisEl.tickHeight) * (float) MathUtils.sin(pi) / 2.0F);
                            rect.setWidth(axisEl.tickWidth);
                            rect.setHeight(axisEl.tickHeight);
                        }
                    } else if (chartImpl.getRotationX() < 0 && !isMin && axisEl.getSettings().getLabelMode() == 2) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingOfAxisX > 0 ? coords[0].getX() + i * spacingOfAxisX : coords[0].getX() + (i + 1) * spacingOfAxisX);
                            rect.setY(coords[0].getY() - axisEl.tickHeight - x);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(spacingOfAxisX < 0 ? coords[0].getX() + (i + 1) * spacingOfAxisX : coords[0].getX() + i * spacingOfAxisX);
                            rect.setY(spacingOfAxisY < 0 ? coords[0].getY() + (i + 1) * spacingOfAxisY : coords[0].getY() + i * spacingOfAxisY);
                            rect.setY(rect.getY() - axisEl.tickHeight);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else {
                            rect.setX(spacingOfAxisY < 0 ? coords[0].getX() + i * spacingOfAxisX : coords[0].getX() + (i + 1) * spacingOfAxisX);
                            rect.setX((spacingOfAxisX * spacingOfAxisY) >= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.tickWidth);
                            rect.setY(spacingOfAxisY < 0 ? coords[0].getY() + i * spacingOfAxisY : coords[0].getY() + (i + 1) * spacingOfAxisY);
                            // Centres the box in the slot on the smaller-y side, then the next
                            // step moves it a further tickHeight away from the line.
                            rect.setY(rect.getY() - (MathUtils.absFloat(spacingOfAxisY) - axisEl.tickHeight) * (float) MathUtils.sin(pi) / 2.0F);

                            rect.setY(rect.getY() - axisEl.tickHeight);
                            rect.setWidth(axisEl.tickWidth);
                            rect.setHeight(axisEl.tickHeight);
                        }
                    }
                } else {
                    // Labels on ticks: each box is centred on the tick at i steps instead of
                    // filling a slot. For example, start x 50 with spacing 40 and i = 2 gives a
                    // 40-wide box from 110 to 150.
                    if (chartImpl.getRotationX() >= 0) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingOfAxisX < 0 ? coords[0].getX() + i * spacingOfAxisX + spacingOfAxisX / 2.0F : coords[0].getX() + i * spacingOfAxisX - spacingOfAxisX / 2.0F);
                            rect.setY(coords[0].getY() + x);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else if (pi <= Math.PI / 4) {
                            // On a sloped line, each box is centred on its tick point and moved x
                            // further along y.
                            rect.setX(coords[0].getX() + i * spacingOfAxisX - MathUtils.absFloat(spacingOfAxisX) / 2.0F);
                            rect.setY(coords[0].getY() + i * spacingOfAxisY + x);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else {
                            rect.setX(coords[0].getX() + i * spacingOfAxisX);
                            rect.setX((spacingOfAxisX * spacingOfAxisY) <= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.tickWidth);
                            rect.setY(coords[0].getY() + i * spacingOfAxisY - axisEl.tickHeight / 2.0F);
                            rect.setWidth(axisEl.tickWidth);
                            rect.setHeight(axisEl.tickHeight);
                        }
                    } else if (chartImpl.getRotationX() < 0 && !isMin && axisEl.getSettings().getLabelMode() == 2) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingOfAxisX > 0 ? coords[0].getX() + i * spacingOfAxisX - spacingOfAxisX / 2.0F : coords[0].getX() + i * spacingOfAxisX + spacingOfAxisX / 2.0F);
                            rect.setY(coords[0].getY() - axisEl.tickHeight - x);
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(coords[0].getX() + i * spacingOfAxisX - MathUtils.absFloat(spacingOfAxisX) / 2.0F);
                            rect.setY(coords[0].getY() + i * spacingOfAxisY);
                            rect.setY(rect.getY() - (axisEl.tickHeight + x));
                            rect.setWidth(MathUtils.absFloat(spacingOfAxisX));
                            rect.setHeight(axisEl.tickHeight);
                        } else {
                            rect.setX(coords[0].getX() + i * spacingOfAxisX);
                            rect.setX((spacingOfAxisX * spacingOfAxisY) >= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.tickWidth);
                            rect.setY(coords[0].getY() + i * spacingOfAxisY - axisEl.tickHeight / 2.0F);
                            rect.setWidth(axisEl.tickWidth);
                            rect.setHeight(axisEl.tickHeight);
                        }
                    }
                }

                // Angled rotations (anything other than 0, 90 or -90) use drawRotatedText at the
                // slot centre, but only in the flat case that set flag. All other labels go into
                // the rounded box with alignment 1.
                if (axisEl.getRotation() != 0 && axisEl.getRotation() != 90 && axisEl.getRotation() != -90 && flag) {
                    AxisLabelLayout.drawRotatedText(label, startValue.copy(), new SizeF2(axisEl.tickWidth, axisEl.tickHeight), labelStyle.duplicate(), axisEl);
                } else {
                    RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                    TextLayoutHelper.placeRotatedText(target, label, axisEl.getRotation(), axisEl.getStyleRef(), labelStyle.duplicate(), 1, 2, chartImpl);
                }
            }
        }

        // Ticks are drawn after all labels. drawTickLines also repeats them on the crossing line
        // when y1 is positive.
        drawTickLines(y1, min, axisEl);

        // Extra label levels. They are drawn only when levels exist, label nodes exist, labels are
        // not hidden, and the line is flat.
        ItemList[] stringArray = chartImpl.getCategoryLevelArrays();

        float yField = coords[0].getY();
        // Passed unchanged to drawLabelColumns.
        int xSlope = 1;
        if (stringArray != null && stringArray.length > 0 && labels.size() > 0 && axisEl.getSettings().getLabelMode() != 3) {
            float xField;
            if (!axisEl.getSettings().isReversed()) {
                xField = coords[0].getX();
            } else {
                xField = coords[1].getX();
            }

            // The level block is pushed away from the line by one gap per level plus one, plus the
            // label height. For example, a baseline of 300 with a gap of 6, 2 levels and
            // labelHeight 14 gives 300 + 18 + 14 = 332.
            float yoffset = yField + x * (stringArray.length + 1) + axisEl.labelHeight;
            if (coords[0].getY() == coords[1].getY()) {
                AxisLabelLayout.drawLabelColumns(stringArray, xField, yoffset, x, false, spacingOfAxisX, xSlope, yField, max.copy(), isText, axisEl);
            }
        }
    }

    /**
     * Date variant of drawCategoryAxis. It uses the same line drawing and placement branches, but
     * labels every value (there is no getCount filter), divides the line by getCurrentIndex()
     * instead of the category count, and sizes boxes with labelWidth and labelHeight.
     */
    private static void drawDateCategoryAxis(ChartAxis2 axisEl, ChartLayout3 chartImpl) {
        FloatPoint[] coords = ShapeLayout3.getAxisPoints(chartImpl);

        //draw the line of value axis.
        double y1;
        // The crossing is measured with the cross axis's start, end and offset values here, not
        // with its limits.
        if (chartImpl.getAxisC().getSettings().isReversed()) {
            y1 = chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getOffset();
        } else {
            y1 = chartImpl.getAxisC().getOffset() - chartImpl.getAxisC().getStartValue();
        }
        // Converted to pixels over the plot height. For example, start 0, end 50 and offset 10 on
        // a 200-high plot give y2 = 40.
        int y2 = TypeUtil.toInt(y1 / (chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getStartValue()) * chartImpl.getTertiaryMarkers().getHeight(), 14);
        if (y2 != 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY() - y2, coords[1].getX(), coords[1].getY() - y2);
        }

        if (chartImpl.getRotationX() >= 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY());
        }
        if (axisEl.getSettings().getLabelMode() == 2) {
            coords[0].setY(coords[0].getY() - y2);
            coords[1].setY(coords[1].getY() - y2);
        }

        ItemList labels = chartImpl.getCategoryLabels();
        // Same gap rule as the text axis: the anchor plus both tick lengths, unless labels are
        // hidden.
        float labelMargin = axisEl.getAnchorX();
        if (axisEl.getSettings().getLabelMode() != 3) {
            float oi = axisEl.getScaledStyle().getBrightness();
            labelMargin += AxisLabelLayout.scaleLargeText(oi) + AxisLabelLayout.scaleSmallText(oi);
        }

        //Compute slope of the axis line.
        double pi;
        if (coords[1].getX() == coords[0].getX()) {
            pi = Math.PI / 2.0;
        } else {
            pi = MathUtils.atan(MathUtils.absFloat((coords[0].getY() - coords[1].getY()) / (coords[1].getX() - coords[0].getX())));
        }

        // Chooses slot-filling boxes (interval ticks) or boxes centred on each point.
        boolean lines = axisEl.isTopLevel() || chartImpl.getChartElement().isStacked();

        // The slot count comes from getCurrentIndex(). For example, a 400-wide line with 8 slots
        // gives 50 pixels per slot.
        int max = axisEl.getCurrentIndex();
        float spacingX = (coords[1].getX() - coords[0].getX()) / max;
        float spacingY = (coords[1].getY() - coords[0].getY()) / max;

        ItemList newValues = axisEl.values;
        // Every value is visited. index reverses the order on a reversed axis while i still picks
        // the slot position.
        for (int i = 0; i < newValues.size(); i++) {
            int index = i;
            if (axisEl.getSettings().isReversed()) {
                index = newValues.size() - 1 - i;
            }

            ObjectConverter.objectToInt32(axisEl.values.get_Item(i));
            String label = "";
            ArgbColor labelStyle = axisEl.getStyleCopy().duplicate();

            // index always lies inside values here, so every label gets text.
            if (index < axisEl.values.size()) {
                label = AxisLabelLayout.formatValueFor(axisEl.values.get_Item(index), axisEl);
                LabelTextBuilder.createBuilder(axisEl.values.get_Item(index), axisEl.getSettings().getNumberFormat(), labelStyle.duplicate()).applyStyle(labelStyle);

                if (axisEl.isCustomFormat() && labels.size() > 0) {
                    String formula = "";
                    boolean summary = false;
                    if (index < labels.size()) {
                        formula = ((TreeNode2) labels.get_Item(index)).getText();
                    }
                    if (index < labels.size()) {
                        summary = ((TreeNode2) labels.get_Item(index)).isExpanded();
                    }

                    label = LabelTextBuilder.buildText(axisEl.values.get_Item(index), formula, summary);
                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(index), formula, labelStyle.duplicate()).applyStyle(labelStyle);
                }
            }

            //draw the label.
            if (axisEl.getSettings().getLabelMode() != 3) {
                RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);

                // The branches repeat drawCategoryAxis, with labelWidth in place of tickWidth and
                // labelHeight in place of tickHeight.
                if (lines) {
                    if (chartImpl.getRotationX() >= 0) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                            rect.setY(coords[0].getY() + labelMargin);
                            rect.setWidth(MathUtils.absFloat(spacingX));
                            rect.setHeight(axisEl.labelHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                            rect.setY(spacingY > 0 ? coords[0].getY() + (i + 1) * spacingY : coords[0].getY() + i * spacingY);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        } else {
                            rect.setX(spacingY > 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                            rect.setX((spacingX * spacingY) <= 0 ? rect.getX() + labelMargin * (float) MathUtils.sin(pi) : rect.getX() - labelMargin * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                            rect.setY(spacingY > 0 ? coords[0].getY() + i * spacingY : coords[0].getY() + (i + 1) * spacingY);
                            rect.setY(rect.getY() + (MathUtils.absFloat(spacingY) - axisEl.labelHeight) * (float) MathUtils.sin(pi) / 2.0F);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        }
                    } else if (chartImpl.getRotationX() < 0 && y1 != 0.0 && axisEl.getSettings().getLabelMode() == 2) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingX > 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                            rect.setY(coords[0].getY() - axisEl.labelHeight - labelMargin);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                            rect.setY(spacingY < 0 ? coords[0].getY() + (i + 1) * spacingY : coords[0].getY() + i * spacingY);
                            rect.setY(rect.getY() - axisEl.labelHeight);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        } else {
                            rect.setX(spacingY < 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                            rect.setX((spacingX * spacingY) >= 0 ? rect.getX() + labelMargin * (float) MathUtils.sin(pi) : rect.getX() - labelMargin * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                            rect.setY(spacingY < 0 ? coords[0].getY() + i * spacingY : coords[0].getY() + (i + 1) * spacingY);
                            rect.setY(rect.getY() - (MathUtils.absFloat(spacingY) - axisEl.labelHeight) * (float) MathUtils.sin(pi) / 2.0F);

                            rect.setY(rect.getY() - axisEl.labelHeight);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        }
                    }
                } else {
                    if (chartImpl.getRotationX() >= 0) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingX < 0 ? coords[0].getX() + i * spacingX + spacingX / 2.0F : coords[0].getX() + i * spacingX - spacingX / 2.0F);
                            rect.setY(coords[0].getY() + labelMargin);
                            rect.setWidth(MathUtils.absFloat(spacingX));
                            rect.setHeight(axisEl.labelHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(coords[0].getX() + i * spacingX - MathUtils.absFloat(spacingX) / 2.0F);
                            rect.setY(coords[0].getY() + i * spacingY + labelMargin);
                            rect.setWidth(MathUtils.absFloat(spacingX));
                            rect.setHeight(axisEl.labelHeight);
                        } else {
                            rect.setX(coords[0].getX() + i * spacingX);
                            rect.setX((spacingX * spacingY) <= 0 ? rect.getX() + labelMargin * (float) MathUtils.sin(pi) : rect.getX() - labelMargin * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                            rect.setY(coords[0].getY() + i * spacingY - axisEl.labelHeight / 2.0F);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        }
                    } else if (chartImpl.getRotationX() < 0 && y1 != 0.0 && axisEl.getSettings().getLabelMode() == 2) {
                        if (coords[0].getY() == coords[1].getY()) {
                            rect.setX(spacingX > 0 ? coords[0].getX() + i * spacingX - spacingX / 2.0F : coords[0].getX() + i * spacingX + spacingX / 2.0F);
                            rect.setY(coords[0].getY() - axisEl.labelHeight - labelMargin);
                            rect.setWidth(MathUtils.absFloat(spacingX));
                            rect.setHeight(axisEl.labelHeight);
                        } else if (pi <= Math.PI / 4) {
                            rect.setX(coords[0].getX() + i * spacingX - MathUtils.absFloat(spacingX) / 2.0F);
                            rect.setY(coords[0].getY() + i * spacingY);
                            rect.setY(rect.getY() - (axisEl.labelHeight + labelMargin));
                            rect.setWidth(MathUtils.absFloat(spacingX));
                            rect.setHeight(axisEl.labelHeight);
                        } else {
                            rect.setX(coords[0].getX() + i * spacingX);
                            rect.setX((spacingX * spacingY) >= 0 ? rect.getX() + labelMargin * (float) MathUtils.sin(pi) : rect.getX() - labelMargin * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                            rect.setY(coords[0].getY() + i * spacingY - axisEl.labelHeight / 2.0F);
                            rect.setWidth(axisEl.labelWidth);
                            rect.setHeight(axisEl.labelHeight);
                        }
                    }
                }
                // Every label is drawn through the rounded box with alignment 1; this variant has
                // no angled-text path.
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                TextLayoutHelper.placeRotatedText(target, label, axisEl.getRotation(), axisEl.getStyleRef(), labelStyle.duplicate(), 1, 2, chartImpl);
            }
        }

        //draw the tick marks.
        drawDateAxisTicks(y2, axisEl);
    }

    /**
     * Draws major and minor ticks along a category or series line, then once more along the line
     * moved toward smaller y by y1. With negative x rotation and a positive y1, the move happens
     * first and only the moved line gets ticks.
     */
    private static void drawTickLines(int y1, int min, ChartAxis2 axisEl) {
        ChartLayout3 layout = axisEl.getContext();

        // Returns early only when both caps are 2 or the axis is hidden. A single cap of 2 just
        // drops that set of ticks.
        if (axisEl.getSettings().getStartCap() == 2 && axisEl.getSettings().getEndCap() == 2 || !axisEl.getSettings().isVisible()) {
            return;
        }

        // oi is the major tick length and spf the minor one.
        float oi = AxisLabelLayout.scaleLargeText(axisEl.getScaledStyle().getBrightness());
        float spf = AxisLabelLayout.scaleSmallText(axisEl.getScaledStyle().getBrightness());

        // Axes of type 4 use the series axis points and always split the line into min intervals.
        boolean lines = axisEl.isTopLevel() || axisEl.getContext().getChartElement().isStacked();
        FloatPoint[] coords;
        if (axisEl.getType() == 4) {
            coords = ShapeLayout3.getSeriesAxisPoints(layout);
            lines = true;
        } else {
            coords = ShapeLayout3.getAxisPoints(layout);
        }

        double pi;
        if (coords[1].getX() == coords[0].getX()) {
            pi = Math.PI / 2.0;
        } else {
            pi = MathUtils.atan(MathUtils.absFloat((coords[0].getY() - coords[1].getY()) / (coords[1].getX() - coords[0].getX())));
        }

        // Must match the divisor in drawCategoryAxis so that ticks line up with label slots.
        int divisor;
        if (lines) {
            divisor = min;
        } else {
            divisor = min - 1;
            if (divisor == 0) {
                divisor = 1;
            }
        }

        // Negative rotation with a positive y1 moves the points now and clears y1, so the loop
        // runs a single pass on the moved line.
        if (layout.getRotationX() < 0 && y1 > 0) {
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
            y1 = 0;
        }
        while (true) {
            FloatPoint start = new FloatPoint();
            FloatPoint end = new FloatPoint();
            // Mostly horizontal line: ticks are vertical. The right part is drawn toward smaller y
            // and the left part toward larger y.
            if (pi <= Math.PI / 4) {
                boolean drawRightPart = false;
                boolean drawLeftPart = false;

                // Caps 1 and 3 swap sides when the x rotation is negative. Other cap values,
                // including 2, draw no major ticks.
                switch (axisEl.getSettings().getStartCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationX() >= 0) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationX() >= 0) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                }

                // Reversed axes walk from the far end back toward the first point.
                if (!axisEl.getSettings().isReversed()) {
                    coords[0].copyTo(start);
                    coords[1].copyTo(end);
                } else {
                    coords[1].copyTo(start);
                    coords[0].copyTo(end);
                }

                float stepX = (end.getX() - start.getX()) / divisor;
                float stepY = (end.getY() - start.getY()) / divisor;
                // Returns when both steps are zero, since the walk would never move.
                if (stepX == 0 && stepY == 0) {
                    return;
                }

                float x = start.getX();
                float y = start.getY();

                // Continues while x lies between start and end in either direction, or rounds to
                // either end, which tolerates float drift at the last tick. Each step covers
                // getSpacing() intervals; for example, a spacing of 2 with a 40-pixel interval
                // puts major ticks 80 apart.
                while ((start.getX() <= x && x <= end.getX())
                        || (start.getX() >= x && x >= end.getX())
                        || MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(start.getX())
                        || MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(end.getX())) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y - oi, x, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x, y, x, y + oi);
                    }
                    x += axisEl.getSpacing() * stepX;
                    y += axisEl.getSpacing() * stepY;
                }

                drawRightPart = false;
                drawLeftPart = false;
                switch (axisEl.getSettings().getEndCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationX() >= 0) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationX() >= 0) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                }

                // Minor ticks start half a major step in, so they fall between major ticks. For
                // example, with an 80-pixel major step the first minor tick is 40 from the start.
                x = start.getX() + axisEl.getSpacing() * stepX / 2.0F;
                y = start.getY() + axisEl.getSpacing() * stepY / 2.0F;

                while ((start.getX() <= x && x <= end.getX())
                        || (start.getX() >= x && x >= end.getX())
                        || MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(start.getX())
                        || MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(end.getX())) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y - spf, x, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x, y, x, y + spf);
                    }
                    // When the start cap is 2, no major ticks were drawn. An extra minor tick is
                    // then placed half a step further, at (dy, dx), if that point passes the range
                    // test. x and y are then set back to their values before this block, so the
                    // regular step continues from the same place.
                    if (axisEl.getSettings().getStartCap() == 2) {
                        float dy = x + axisEl.getSpacing() * stepX / 2.0F;
                        float dx = y + axisEl.getSpacing() * stepY / 2.0F;
                        if ((start.getY() <= dx && dx <= end.getY())
                                || (start.getY() >= dx && dx >= end.getY())
                                || MathUtils.roundHalfEven(dx) == MathUtils.roundHalfEven(start.getY())
                                || MathUtils.roundHalfEven(dx) == MathUtils.roundHalfEven(end.getY())) {
                            if (drawRightPart) {
                                axisEl.drawLine(dy, dx - spf, dy, dx);
                            }
                            if (drawLeftPart) {
                                axisEl.drawLine(dy, dx, dy, dx + spf);
                            }
                        }
                        x = dy - axisEl.getSpacing() * stepX / 2.0F;
                        y = dx - axisEl.getSpacing() * stepY / 2.0F;
                    }
                    x += axisEl.getSpacing() * stepX;
                    y += axisEl.getSpacing() * stepY;
                }

            } else {
                // Mostly vertical line: ticks are horizontal and the walk is bounded on y instead
                // of x.
                boolean drawRightPart = false;
                boolean drawLeftPart = false;

                switch (axisEl.getSettings().getStartCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        // Cap 1 draws on the left when the y rotation is from 90 up to 225, or 270
                        // and above; otherwise it draws on the right. Cap 3 is the reverse. For
                        // example, a rotation of 180 puts cap 1 on the left and 240 puts it on the
                        // right.
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                }

                if (!axisEl.getSettings().isReversed()) {
                    coords[0].copyTo(start);
                    coords[1].copyTo(end);
                } else {
                    coords[1].copyTo(start);
                    coords[0].copyTo(end);
                }

                float stepX = (end.getX() - start.getX()) / divisor;
                float stepY = (end.getY() - start.getY()) / divisor;
                if (stepX == 0 && stepY == 0) {
                    return;
                }

                float x = start.getX();
                float y = start.getY();

                while ((start.getY() <= y && y <= end.getY())
                        || (start.getY() >= y && y >= end.getY())
                        || MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(start.getY())
                        || MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(end.getY())) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y, x + oi, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x - oi, y, x, y);
                    }
                    x += axisEl.getSpacing() * stepX;
                    y += axisEl.getSpacing() * stepY;
                }
                drawRightPart = false;
                drawLeftPart = false;
                switch (axisEl.getSettings().getEndCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        // Same rotation test as the major ticks, applied to the end cap.
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                }

                x = start.getX() + axisEl.getSpacing() * stepX / 2.0F;
                y = start.getY() + axisEl.getSpacing() * stepY / 2.0F;

                // Minor ticks begin half a major step from the start and advance by whole major
                // steps.
                while ((start.getY() <= y && y <= end.getY())
                        || (start.getY() >= y && y >= end.getY())
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(start.getY()))
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(end.getY()))) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y, x + spf, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x - spf, y, x, y);
                    }
                    if (axisEl.getSettings().getStartCap() == 2) {
                        float dy = x + axisEl.getSpacing() * stepX / 2.0F;
                        float dx = y + axisEl.getSpacing() * stepY / 2.0F;
                        if ((start.getY() <= dx && dx <= end.getY())
                                || (start.getY() >= dx && dx >= end.getY())
                                || (MathUtils.roundHalfEven(dx) == MathUtils.roundHalfEven(start.getY()))
                                || (MathUtils.roundHalfEven(dx) == MathUtils.roundHalfEven(end.getY()))) {
                            if (drawRightPart) {
                                axisEl.drawLine(dy, dx, dy + spf, dx);
                            }
                            if (drawLeftPart) {
                                axisEl.drawLine(dy - spf, dx, dy, dx);
                            }
                        }
                        x = dy - axisEl.getSpacing() * stepX / 2.0F;
                        y = dx - axisEl.getSpacing() * stepY / 2.0F;
                    }
                    x += axisEl.getSpacing() * stepX;
                    y += axisEl.getSpacing() * stepY;
                }
            }

            // Second pass: the line is moved toward smaller y by y1 and y1 is cleared, so the loop
            // ends after one more pass.
            if (y1 <= 0) {
                return;
            }
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
            y1 = 0;
        }
    }

    /**
     * Date variant of drawTickLines. Each step is the pixel size of one major or minor date unit
     * measured from the start value, and both major and minor ticks start at the first point.
     */
    private static void drawDateAxisTicks(int y1, ChartAxis2 axisEl) {
        ChartLayout3 layout = axisEl.getContext();

        if (axisEl.getSettings().getStartCap() == 2 && axisEl.getSettings().getEndCap() == 2 || !axisEl.getSettings().isVisible()) {
            return;
        }

        float oi = AxisLabelLayout.scaleLargeText(axisEl.getScaledStyle().getBrightness());
        float spf = AxisLabelLayout.scaleSmallText(axisEl.getScaledStyle().getBrightness());

        FloatPoint[] coords = ShapeLayout3.getAxisPoints(layout);

        double pi;
        if (coords[1].getX() == coords[0].getX()) {
            pi = Math.PI / 2.0;
        } else {
            pi = MathUtils.atan(MathUtils.absFloat((coords[0].getY() - coords[1].getY()) / (coords[1].getX() - coords[0].getX())));
        }

        FloatPoint src = new FloatPoint();
        FloatPoint dest = new FloatPoint();

        // unitType is the date unit count used by monthsOrDaysBetween, and currPosition is the
        // number of such units spread over the line.
        int unitType = axisEl.getSettings().getDateUnit();
        int currPosition = axisEl.getCurrentIndex();

        // Same single-pass shortcut as drawTickLines for negative rotation with a positive y1.
        if (layout.getRotationX() < 0 && y1 > 0) {
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
            y1 = 0;
        }
        while (true) {
            if (pi <= Math.PI / 4) {
                boolean drawRightPart = false;
                boolean drawLeftPart = false;
                switch (axisEl.getSettings().getStartCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationX() >= 0) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationX() >= 0) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                }

                if (!axisEl.getSettings().isReversed()) {
                    coords[0].copyTo(src);
                    coords[1].copyTo(dest);
                } else {
                    coords[1].copyTo(src);
                    coords[0].copyTo(dest);
                }

                // Pixels per date unit along the line. For example, 300 pixels over 30 units gives
                // 10.
                float scaleX = (dest.getX() - src.getX()) / currPosition;
                float scaleY = (dest.getY() - src.getY()) / currPosition;

                float x = src.getX();
                float y = src.getY();

                while ((src.getX() <= x && x <= dest.getX())
                        || (src.getX() >= x && x >= dest.getX())
                        || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(src.getX()))
                        || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(dest.getX()))) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y - oi, x, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x, y, x, y + oi);
                    }
                    // The step is computed again on each pass with the same arguments: the units
                    // between the start value and the start plus one major unit (extentY), times
                    // the pixels per unit. For example, a major unit spanning 7 units moves 70
                    // pixels.
                    x += scaleX * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMajorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentY()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                    y += scaleY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMajorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentY()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                }

                drawRightPart = false;
                drawLeftPart = false;
                switch (axisEl.getSettings().getEndCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationX() >= 0) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationX() >= 0) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                }

                // Minor ticks restart at the first point instead of half a step in, so some can
                // fall on major tick positions.
                x = src.getX();
                y = src.getY();

                while ((src.getX() <= x && x <= dest.getX())
                        || (src.getX() >= x && x >= dest.getX())
                        || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(src.getX()))
                        || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(dest.getX()))) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y - spf, x, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x, y, x, y + spf);
                    }
                    // The minor step uses the minor unit type and getExtentX, otherwise the same
                    // computation as the major step.
                    x += scaleX * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMinorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentX()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                    y += scaleY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMinorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentX()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                }
            } else {
                boolean drawRightPart = false;
                boolean drawLeftPart = false;
                switch (axisEl.getSettings().getStartCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                }

                if (!axisEl.getSettings().isReversed()) {
                    coords[0].copyTo(src);
                    coords[1].copyTo(dest);
                } else {
                    coords[1].copyTo(src);
                    coords[0].copyTo(dest);
                }

                // Same per-unit pixel size, measured along the mostly vertical line.
                float scaleX = (dest.getX() - src.getX()) / currPosition;
                float scaleY = (dest.getY() - src.getY()) / currPosition;

                float x = src.getX();
                float y = src.getY();

                // The walk is bounded on y, with the same end tolerance through roundHalfEven.
                while ((src.getY() <= y && y <= dest.getY())
                        || (src.getY() >= y && y >= dest.getY())
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(src.getY()))
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(dest.getY()))) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y, x + oi, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x - oi, y, x, y);
                    }
                    x += scaleX * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMajorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentY()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                    y += scaleY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMajorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentY()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                }

                drawRightPart = false;
                drawLeftPart = false;
                switch (axisEl.getSettings().getEndCap()) {
                    case 0:
                        drawRightPart = true;
                        drawLeftPart = true;
                        break;
                    case 1:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawLeftPart = true;
                        } else {
                            drawRightPart = true;
                        }
                        break;
                    case 3:
                        if (layout.getRotationY() >= 90 && (layout.getRotationY() < 225 || layout.getRotationY() >= 270)) {
                            drawRightPart = true;
                        } else {
                            drawLeftPart = true;
                        }
                        break;
                }

                x = src.getX();
                y = src.getY();

                while ((src.getY() <= y && y <= dest.getY())
                        || (src.getY() >= y && y >= dest.getY())
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(src.getY()))
                        || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(dest.getY()))) {
                    if (drawRightPart) {
                        axisEl.drawLine(x, y, x + spf, y);
                    }
                    if (drawLeftPart) {
                        axisEl.drawLine(x - spf, y, x, y);
                    }
                    x += scaleX * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMinorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentX()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                    y += scaleY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                            AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMinorUnitType(),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getExtentX()), 14),
                                    TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                            TypeUtil.toInt(axisEl.getStartValue(), 14), false);
                }
            }

            // Second pass on the line moved toward smaller y by y1, after which y1 is cleared and
            // the loop ends.
            if (y1 <= 0) {
                return;
            }
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
            y1 = 0;
        }
    }

    /**
     * Draws the value axis below or above the plot area.
     *
     * @param axis axis to draw.
     */
    static void drawHorizontalValueAxis(ChartAxis2 axis) {
        // The layout that owns the axis supplies the element type, the points, axis A and the plot
        // area.
        ChartLayout3 layAxis = axis.getContext();

        // Same type 73 deferral to the first series as drawValueAxis. It decides the percent
        // rewrite of the labels.
        int groupType = layAxis.getChartElement().getType() != 73 ? layAxis.getChartElement().getType() : layAxis.getChartElement().getChartData().getSeriesList().getItem(0).getType();
        // Points 0 and 1 give the line at the origin side. Points 2 and 3, moved by the plot
        // height, are used instead when axis A is reversed or its tick type is 1, so this needs at
        // least four points.
        FloatPoint[] lpArray = ShapeLayout3.getAxisPoints(layAxis);

        if (axis.getContext().getAxisA().getSettings().isReversed() || axis.getContext().getAxisA().getSettings().getTickType() == 1) {
            axis.drawLine(lpArray[2].getX(), lpArray[2].getY() - layAxis.getTertiaryMarkers().getHeight(), lpArray[3].getX(), lpArray[3].getY() - layAxis.getTertiaryMarkers().getHeight());
        } else {
            axis.drawLine(lpArray[0].getX(), lpArray[0].getY(), lpArray[1].getX(), lpArray[1].getY());
        }

        // The default number format comes from the first point of the first series, so at least
        // one of each is needed.
        String numberFormatStr = ((ChartPoint2) ((DataSeries) axis.getContext().getAllPoints().get_Item(0)).getPoints().get_Item(0)).computeText();

        boolean isEnd = false;
        float y;

        // On the far side, labels sit beyond the moved line by the tick length plus the font
        // height. Otherwise they sit the tick length past points 0 and 1.
        if (axis.getContext().getAxisA().getSettings().isReversed() || axis.getContext().getAxisA().getSettings().getTickType() == 1) {
            y = lpArray[2].getY() - layAxis.getTertiaryMarkers().getHeight() - AxisLabelLayout.scaleLargeText(axis.getScaledStyle().getBrightness()) - axis.getFontCopy().getHeight();
        } else {
            y = lpArray[0].getY() + AxisLabelLayout.scaleLargeText(axis.getScaledStyle().getBrightness());
        }
        ItemList valueCollection = axis.values;

        // Same percent handling and step value as the vertical value axis.
        double maxValue = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getEndValue()) : axis.getEndValue();
        double minValue = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getStartValue()) : axis.getStartValue();
        double yScale = (axis.getSettings().isPercent()) ? axis.limitTop(axis.getExtentY()) : axis.getExtentY();

        for (int i = 0; i < axis.values.size(); i++) {
            double ptValue = TypeUtil.convertValue(axis.values.get_Item(i), double.class).doubleValue();
            double currentValue;
            if (axis.getSettings().isPercent()) {
                currentValue = axis.limitBottom(ptValue);
            } else {
                currentValue = ptValue;
            }
            // only values that lie on a major step get a label
            boolean testValue = (i - 1 > 0)
                    ? MathUtils.absDouble(PrecisionMath.subtractRounded(ptValue, TypeUtil.convertValue(valueCollection.get_Item(i - 1), double.class).doubleValue())) == yScale
                    : i + 1 >= valueCollection.size() || MathUtils.absDouble(PrecisionMath.subtractRounded(ptValue, TypeUtil.convertValue(valueCollection.get_Item(i + 1), double.class).doubleValue())) == yScale;
            // Same major-step filter as drawValueAxis: only values one yScale away from their
            // neighbour are labelled.
            if (!testValue) {
                continue;
            }

            // Mapped across the plot width. For example, value 30 in a range of 0 to 60 across a
            // 300-wide plot gives 150.
            float scaledValue = (float) ((ptValue - minValue) / (maxValue - minValue) * layAxis.getTertiaryMarkers().getWidth());

            float curX;
            // The x origin is the first point of the chosen pair when not reversed, or the second
            // point, measured backward, when reversed. The pair is chosen by the same axis A test
            // as the line.
            if (!axis.getContext().getAxisA().getSettings().isReversed() && axis.getContext().getAxisA().getSettings().getTickType() != 1) {
                if (!axis.getSettings().isReversed()) {
                    curX = lpArray[0].getX() + scaledValue;
                } else {
                    curX = lpArray[1].getX() - scaledValue;
                }
            } else if (!axis.getSettings().isReversed()) {
                curX = lpArray[2].getX() + scaledValue;
            } else {
                curX = lpArray[3].getX() - scaledValue;
            }
            if (axis.getSettings().getLabelMode() != 3) {
                // Same percent rewrite as drawValueAxis. The "0%" format then stays in place for
                // later labels.
                if (ElementTypeUtils.isGroupEight(groupType)) {
                    currentValue /= 100.0;
                    numberFormatStr = "0%";
                }

                String buildtext;
                double text;
                if (axis.getSettings().isPercent()) {
                    text = currentValue;
                } else {
                    text = currentValue * AxisLabelLayout.getLabelScale(axis);
                }

                ArgbColor color = axis.getStyleCopy().duplicate();
                if (axis.isCustomFormat()) {
                    buildtext = LabelTextBuilder.buildText(text, numberFormatStr, isEnd);
                    LabelTextBuilder.createBuilder(Double.valueOf(text), numberFormatStr, color.duplicate()).applyStyle(color);
                } else {
                    buildtext = AxisLabelLayout.formatValueFor(Double.valueOf(text), axis);
                    LabelTextBuilder.createBuilder(Double.valueOf(text), axis.getSettings().getNumberFormat(), color.duplicate()).applyStyle(color);
                }
                // The box is centred horizontally on curX. For example, curX = 150 with labelWidth
                // 40 gives a left edge of 130.
                RectangleF2 rect = new RectangleF2(curX - axis.labelWidth / 2.0F, y, axis.labelWidth, axis.labelHeight);
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                // Uses 1 for both alignment arguments and the axis layout as the context.
                TextLayoutHelper.placeRotatedText(target, buildtext, axis.getRotation(), axis.getStyleRef(), color.duplicate(), 1, 1, layAxis);
            }
        }

        // Ticks are drawn after the labels, along points 0 and 1.
        drawValueAxisGrid(axis);
    }

    /**
     * Draws major ticks every getExtentY() value units and minor ticks every getExtentX() units
     * along points 0 and 1. It walks from the far end when reversed. Unlike drawAxisArrows, the
     * tick sides do not depend on the plot centre.
     */
    private static void drawValueAxisGrid(ChartAxis2 axis) {
        if (!axis.getSettings().isVisible()) {
            return;
        }

        FloatPoint[] coords = ShapeLayout3.getAxisPoints(axis.getContext());

        FloatPoint src = new FloatPoint();
        FloatPoint dest = new FloatPoint();

        boolean right = false;
        boolean left = false;
        if (!axis.getSettings().isReversed()) {
            coords[0].copyTo(src);
            coords[1].copyTo(dest);
        } else {
            coords[1].copyTo(src);
            coords[0].copyTo(dest);
        }

        // Pixels per value unit. For example, 400 pixels over a range of 0 to 100 gives 4, so a
        // major unit of 20 places ticks 80 apart. The value is negative when walking toward
        // smaller x.
        float scale = (float) ((dest.getX() - src.getX()) / (axis.getEndValue() - axis.getStartValue()));
        // Cap 0 draws both parts, cap 1 only the smaller-y part and cap 3 only the larger-y part.
        // Other values draw nothing, but the walk still runs.
        if (axis.getSettings().getStartCap() != 2) {
            switch (axis.getSettings().getStartCap()) {
                case 0:
                    left = true;
                    right = true;
                    break;
                case 1:
                    left = true;
                    break;
                case 3:
                    right = true;
                    break;
            }
            float x = src.getX();
            float y = src.getY();

            // Both loops start at src, so the first minor tick falls on the first major tick. Both
            // stop when x leaves the range or no longer rounds to an end.
            float spf = AxisLabelLayout.scaleLargeText(axis.getScaledStyle().getBrightness());
            while ((src.getX() <= x && x <= dest.getX())
                    || (src.getX() >= x && x >= dest.getX())
                    || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(src.getX()))
                    || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(dest.getX()))) {
                if (left) {
                    axis.drawLine(x, y - spf, x, y);
                }
                if (right) {
                    axis.drawLine(x, y, x, y + spf);
                }
                x += scale * (float) axis.getExtentY();
            }
        }

        // An end cap of 2 skips the minor ticks only; the major ticks were already drawn.
        if (axis.getSettings().getEndCap() == 2) {
            return;
        }
        boolean minorLeft = false;
        boolean minorRight = false;
        switch (axis.getSettings().getEndCap()) {
            case 0:
                minorLeft = true;
                minorRight = true;
                break;
            case 1:
                minorLeft = true;
                break;
            case 3:
                minorRight = true;
                break;
        }
        float x = src.getX();
        float y = src.getY();

        float spf = AxisLabelLayout.scaleSmallText(axis.getScaledStyle().getBrightness());
        while ((src.getX() <= x && x <= dest.getX())
                || (src.getX() >= x && x >= dest.getX())
                || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(src.getX()))
                || (MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(dest.getX()))) {
            if (minorLeft) {
                axis.drawLine(x, y - spf, x, y);
            }
            if (minorRight) {
                axis.drawLine(x, y, x, y + spf);
            }
            x += scale * (float) axis.getExtentX();
        }
    }

    /**
     * Draws a category axis at the left of the chart.
     *
     * @param min       number of categories.
     * @param max       drawing area.
     * @param axisEl    axis to draw.
     * @param chartImpl the main chart.
     */
    static void drawVerticalCategoryAxis(int min, IntRect max, ChartAxis2 axisEl, ChartLayout3 chartImpl) {
        // Display mode 1 hands the axis to drawVerticalDateCategoryAxis, which positions labels by
        // date units.
        if (axisEl.getSettings().getDisplayMode() == 1) {
            drawVerticalDateCategoryAxis(axisEl, chartImpl);
            return;
        }

        // Only point 0 is used; the line runs from it toward smaller y by the plot height.
        FloatPoint[] coords = ShapeLayout3.getAxisPoints(chartImpl);

        //draw the line of value axis.
        double y1;
        // The crossing offset is measured along the cross axis from its start (or its end when
        // reversed) and converted over the plot width. For example, range 0 to 100 with an offset
        // of 20 across a 500-wide plot gives y2 = 100.
        if (chartImpl.getAxisC().getSettings().isReversed()) {
            y1 = chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getOffset();
        } else {
            y1 = chartImpl.getAxisC().getOffset() - chartImpl.getAxisC().getStartValue();
        }

        int y2 = TypeUtil.toInt(y1 / (chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getStartValue()) * chartImpl.getTertiaryMarkers().getWidth(), 14);
        // A non-zero offset draws a second vertical line that many pixels toward larger x.
        if (y2 != 0) {
            axisEl.drawLine(coords[0].getX() + y2, coords[0].getY(), coords[0].getX() + y2, coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight());
        }

        if (chartImpl.getRotationX() >= 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY(), coords[0].getX(), coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight());
        }
        // Label mode 2 moves point 0 onto the offset line, so labels, ticks and level blocks
        // follow it.
        if (axisEl.getSettings().getLabelMode() == 2) {
            coords[0].setX(coords[0].getX() + y2);
        }

        //distance between the axis line and the labels.
        float x = axisEl.getAnchorX();
        // Unless labels are hidden, the gap also includes the major and minor tick lengths.
        if (axisEl.getSettings().getLabelMode() != 3) {
            float oi = axisEl.getScaledStyle().getBrightness();
            x += AxisLabelLayout.scaleLargeText(oi) + AxisLabelLayout.scaleSmallText(oi);
        }
        // Alignment argument for placeRotatedText, kept for every label.
        int index2 = 2;
        // Label boxes end the gap x before the line, starting tickWidth further left.
        float labelX = coords[0].getX() - axisEl.tickWidth - x;
        // Each category gets an equal share of the plot height. For example, 300 pixels over 6
        // categories gives 50, so the first centre lies 25 from the bottom.
        float spacingY = chartImpl.getTertiaryMarkers().getHeight() / min;

        ItemList labels = chartImpl.getCategoryLabels();
        boolean isCustomLabel = axisEl.isCustomFormat() && labels.size() > 0;

        for (int i = 0; i < min; i++) {
            // Centre of slot i measured from the start end: i slots plus half a slot.
            double float1 = (double) (i * spacingY) + spacingY / 2.0F;
            float x1;
            // Reversed axes measure from the top end. Either way the box top is the centre minus
            // half of tickHeight.
            if (axisEl.getSettings().isReversed()) {
                x1 = (float) (coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight() + float1) - axisEl.tickHeight / 2.0F;
            } else {
                x1 = (float) (coords[0].getY() - float1) - axisEl.tickHeight / 2.0F;
            }
            //draw the label.
            if (axisEl.getSettings().getLabelMode() != 3 && (i % axisEl.getCount()) == 0 && i < axisEl.values.size()) {
                // Only categories whose index is a multiple of getCount() and that have a value
                // are labelled. With custom labels, text comes from the node at the same index, or
                // from an empty formula when the nodes run out.
                String label;
                ArgbColor labelStyle = axisEl.getStyleCopy().duplicate();
                if (!isCustomLabel) {
                    label = AxisLabelLayout.formatValueFor(axisEl.values.get_Item(i), axisEl);
                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(i), axisEl.getSettings().getNumberFormat(), labelStyle.duplicate()).applyStyle(labelStyle);
                } else {
                    String formula = "";
                    boolean summary = false;
                    if (i < labels.size()) {
                        formula = ((TreeNode2) labels.get_Item(i)).getText();
                    }
                    if (i < labels.size()) {
                        summary = ((TreeNode2) labels.get_Item(i)).isExpanded();
                    }

                    label = LabelTextBuilder.buildText(axisEl.values.get_Item(i), formula, summary);
                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(i), formula, labelStyle.duplicate()).applyStyle(labelStyle);
                }

                // The box is tickWidth by tickHeight, centred vertically on the slot.
                RectangleF2 rect = new RectangleF2(labelX, x1, axisEl.tickWidth, axisEl.tickHeight);
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                TextLayoutHelper.placeRotatedText(target, label, axisEl.getRotation(), axisEl.getStyleRef(), labelStyle.duplicate(), index2, 2, chartImpl);
            }
        }

        // Ticks follow the labels and are repeated on the offset line when y2 is positive.
        drawSpanTickLines(y2, min, axisEl);

        ItemList[] stringArray = chartImpl.getCategoryLevelArrays();

        // The level block is drawn only when levels and label nodes exist and labels are not
        // hidden.
        if (stringArray != null && stringArray.length > 0 && labels.size() > 0 && axisEl.getSettings().getLabelMode() != 3) {
            float yField;
            if (!axisEl.getSettings().isReversed()) {
                yField = coords[0].getY();
            } else {
                yField = coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight();
            }
            // Left edge of the level block: one gap per level plus one, plus labelWidth, before
            // the line. For example, a line at 120 with a gap of 6, 2 levels and labelWidth 40
            // gives 120 - 18 - 40 = 62.
            float xSlope = coords[0].getX() - x * (stringArray.length + 1) - axisEl.labelWidth;

            float xField = coords[0].getX();
            AxisLabelLayout.drawLabelLevels(stringArray, true, spacingY, max.copy(), x, xField, xSlope, yField, axisEl);
        }
    }

    /**
     * Date version of the vertical category axis. Each label's position comes from the number of
     * date units between its value and the start value, not from its place in the list.
     */
    private static void drawVerticalDateCategoryAxis(ChartAxis2 axisEl, ChartLayout3 chartImpl) {
        PlotArea boxDrawingArea = chartImpl.getTertiaryMarkers();

        FloatPoint[] coords = ShapeLayout3.getAxisPoints(chartImpl);
        //draw the line of value axis.
        double value1;
        if (chartImpl.getAxisC().getSettings().isReversed()) {
            value1 = chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getOffset();
        } else {
            value1 = chartImpl.getAxisC().getOffset() - chartImpl.getAxisC().getStartValue();
        }
        // Crossing offset in pixels across the plot width, computed the same way as
        // drawVerticalCategoryAxis.
        int y1 = TypeUtil.toInt(value1 / (chartImpl.getAxisC().getEndValue() - chartImpl.getAxisC().getStartValue()) * chartImpl.getTertiaryMarkers().getWidth(), 14);
        if (y1 != 0) {
            axisEl.drawLine(coords[0].getX() + y1, coords[0].getY(), coords[0].getX() + y1, coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight());
        }

        if (chartImpl.getRotationX() >= 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY(), coords[0].getX(), coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight());
        }
        if (axisEl.getSettings().getLabelMode() == 2) {
            coords[0].setX(coords[0].getX() + y1);
        }

        ItemList newValues = axisEl.values;
        // The label gap here is the anchor alone; the tick lengths are not added as they are on
        // the text axis.
        float x = axisEl.getAnchorX();
        float labelY = axisEl.labelHeight / 2.0F;
        int index = 2;
        float labelX = coords[0].getX() - axisEl.labelWidth - x;

        ItemList labels = chartImpl.getCategoryLabels();
        boolean isCustomLabel = axisEl.isCustomFormat() && labels.size() > 0;

        // startValue is read from getEndValue and endStart from getStartValue, so totalMonths
        // counts the units from start to end plus one.
        int startValue = TypeUtil.toInt(axisEl.getEndValue(), 14);
        int endStart = TypeUtil.toInt(axisEl.getStartValue(), 14);
        int unitType = axisEl.getSettings().getDateUnit();
        // For example, a span of 11 units gives 12 slots, and a 240-high plot then gives pltGap =
        // 20.
        int totalMonths = AxisLabelLayout.monthsOrDaysBetween(unitType, startValue, endStart, false) + 1;
        float pltGap = boxDrawingArea.getHeight() / totalMonths;

        for (int i = 0; i < newValues.size(); i++) {
            // For example, a value 3 units after the start is centred 3 * 20 + 10 = 70 from the
            // lower end, or from the top end when the axis is reversed.
            float offset = pltGap * AxisLabelLayout.monthsOrDaysBetween(unitType, ObjectConverter.objectToInt32(axisEl.values.get_Item(i)), endStart, false) + pltGap / 2.0F;
            float labelCenterY = axisEl.getSettings().isReversed() ? coords[0].getY() - chartImpl.getTertiaryMarkers().getHeight() + offset : coords[0].getY() - offset;

            //draw the label.
            if (axisEl.getSettings().getLabelMode() != 3 && (i % axisEl.getCount()) == 0 && i < axisEl.values.size()) {
                // Same getCount filter and custom-label rule as the text axis. i is always inside
                // values here.
                String label;
                ArgbColor labelStyle = axisEl.getStyleCopy().duplicate();
                if (!isCustomLabel) {
                    label = AxisLabelLayout.formatValueFor(axisEl.values.get_Item(i), axisEl);
                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(i), axisEl.getSettings().getNumberFormat(), labelStyle.duplicate()).applyStyle(labelStyle);
                } else {
                    String formula = "";
                    boolean summary = false;
                    if (i < labels.size()) {
                        formula = ((TreeNode2) labels.get_Item(i)).getText();
                    }
                    if (i < labels.size()) {
                        summary = ((TreeNode2) labels.get_Item(i)).isExpanded();
                    }

                    label = LabelTextBuilder.buildText(axisEl.values.get_Item(i), formula, summary);
                    LabelTextBuilder.createBuilder(axisEl.values.get_Item(i), formula, labelStyle.duplicate()).applyStyle(labelStyle);
                }
                // The box is labelWidth by labelHeight, centred vertically on the value's
                // position.
                RectangleF2 rect = new RectangleF2(labelX, labelCenterY - labelY, axisEl.labelWidth, axisEl.labelHeight);
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                TextLayoutHelper.placeRotatedText(target, label, axisEl.getRotation(), axisEl.getStyleRef(), labelStyle.duplicate(), index, 2, chartImpl);
            }
        }

        // Ticks are spaced by date units and repeated on the offset line when y1 is positive.
        drawSpanDateTicks(y1, axisEl);
    }

    /**
     * Draws major ticks at category boundaries on the vertical category line, with minor ticks
     * between them, then repeats on the line moved toward larger x by y1. There is no early
     * single-pass case for negative rotation here.
     */
    private static void drawSpanTickLines(int y1, int min, ChartAxis2 axisEl) {
        ChartLayout3 layAxis = axisEl.getContext();
        PlotArea boxDrawingArea = layAxis.getTertiaryMarkers();

        // Returns early only when both caps are 2 or the axis is hidden.
        if (axisEl.getSettings().getStartCap() == 2 && axisEl.getSettings().getEndCap() == 2 || !axisEl.getSettings().isVisible()) {
            return;
        }

        FloatPoint[] coords = ShapeLayout3.getAxisPoints(layAxis);

        FloatPoint src = new FloatPoint();
        FloatPoint dest = new FloatPoint();

        while (true) {
            boolean right = false;
            boolean left = false;
            // Cap 0 draws on both sides, cap 1 on the right and cap 3 on the left, whatever the
            // rotation.
            switch (axisEl.getSettings().getStartCap()) {
                case 0:
                    right = true;
                    left = true;
                    break;
                case 1:
                    right = true;
                    break;
                case 3:
                    left = true;
                    break;
            }

            boolean minorRight = false;
            boolean minorLeft = false;
            switch (axisEl.getSettings().getEndCap()) {
                case 0:
                    minorRight = true;
                    minorLeft = true;
                    break;
                case 1:
                    minorRight = true;
                    break;
                case 3:
                    minorLeft = true;
                    break;
            }

            // The walk goes from the lower end toward the top unless the axis is reversed.
            if (axisEl.getSettings().isReversed()) {
                src = new FloatPoint(coords[0].getX(), coords[0].getY() - boxDrawingArea.getHeight());
                dest = new FloatPoint(coords[0].getX(), coords[0].getY());
            } else {
                src = new FloatPoint(coords[0].getX(), coords[0].getY());
                dest = new FloatPoint(coords[0].getX(), coords[0].getY() - boxDrawingArea.getHeight());
            }
            // For example, a 300-high line over 6 categories gives -50 per category when walking
            // toward the top.
            float spacingY = (dest.getY() - src.getY()) / min;

            float x = src.getX();
            float y = src.getY();
            // scaleLargeText sets the length of both major and minor ticks on this axis.
            float spf = AxisLabelLayout.scaleLargeText(axisEl.getScaledStyle().getBrightness());
            // Each pass advances by getSpacing() categories. The inner test repeats the loop
            // condition.
            for (; (src.getY() <= y && y <= dest.getY())
                    || (src.getY() >= y && y >= dest.getY())
                    || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(src.getY()))
                    || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(dest.getY())); y += axisEl.getSpacing() * spacingY) {
                if ((src.getY() <= y && y <= dest.getY()) || (src.getY() >= y && y >= dest.getY()) || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(src.getY())) || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(dest.getY()))) {
                    if (right) {
                        axisEl.drawLine(x, y, x + spf, y);
                    }
                    if (left) {
                        axisEl.drawLine(x - spf, y, x, y);
                    }
                }

                // The minor tick sits half a step back from each major tick, between it and the
                // previous one. On the first pass this point lies before the start, and the range
                // test skips it.
                float dy = y - axisEl.getSpacing() * spacingY / 2.0F;

                if ((src.getY() <= dy && dy <= dest.getY()) || (src.getY() >= dy && dy >= dest.getY()) || (MathUtils.roundHalfEven(dy) == MathUtils.roundHalfEven(src.getY())) || (MathUtils.roundHalfEven(dy) == MathUtils.roundHalfEven(dest.getY()))) {
                    if (minorRight) {
                        axisEl.drawLine(x, dy, x + spf, dy);
                    }
                    if (minorLeft) {
                        axisEl.drawLine(x - spf, dy, x, dy);
                    }
                }
            }
            //end of the axis.
            if (axisEl.getSpacing() * spacingY > dest.getY() - src.getY()) {
                // After the loop, y is the first position past the end. One more minor tick, half
                // a step back, fills the gap between the last major tick and the end if it is in
                // range. For example, a step of -50 against a length of -300 passes the guard.
                float dy = y - axisEl.getSpacing() * spacingY / 2.0F;

                if ((src.getY() <= dy && dy <= dest.getY()) || (src.getY() >= dy && dy >= dest.getY()) || (MathUtils.roundHalfEven(dy) == MathUtils.roundHalfEven(src.getY())) || (MathUtils.roundHalfEven(dy) == MathUtils.roundHalfEven(dest.getY()))) {
                    if (minorRight) {
                        axisEl.drawLine(x, dy, x + spf, dy);
                    }
                    if (minorLeft) {
                        axisEl.drawLine(x - spf, dy, x, dy);
                    }
                }
            }

            // Second pass on the line moved toward larger x by y1, after which y1 is cleared and
            // the loop ends.
            if (y1 <= 0) {
                return;
            }
            coords[0].setX(coords[0].getX() + y1);
            y1 = 0;
        }
    }

    /**
     * Date version of drawSpanTickLines. Major and minor ticks both start at the first point and
     * advance by the pixel size of one major or minor date unit.
     */
    private static void drawSpanDateTicks(int y1, ChartAxis2 axisEl) {
        ChartLayout3 layAxis = axisEl.getContext();
        PlotArea boxDrawingArea = layAxis.getTertiaryMarkers();

        if (axisEl.getSettings().getStartCap() == 2 && axisEl.getSettings().getEndCap() == 2 || !axisEl.getSettings().isVisible()) {
            return;
        }

        FloatPoint[] coords = ShapeLayout3.getAxisPoints(layAxis);

        FloatPoint src = new FloatPoint();
        FloatPoint dest = new FloatPoint();

        while (true) {
            boolean right = false;
            boolean left = false;
            switch (axisEl.getSettings().getStartCap()) {
                case 0:
                    right = true;
                    left = true;
                    break;
                case 1:
                    right = true;
                    break;
                case 3:
                    left = true;
                    break;
            }

            if (axisEl.getSettings().isReversed()) {
                src = new FloatPoint(coords[0].getX(), coords[0].getY() - boxDrawingArea.getHeight());
                dest = new FloatPoint(coords[0].getX(), coords[0].getY());
            } else {
                src = new FloatPoint(coords[0].getX(), coords[0].getY());
                dest = new FloatPoint(coords[0].getX(), coords[0].getY() - boxDrawingArea.getHeight());
            }

            int unitType = axisEl.getSettings().getDateUnit();
            double vDifference;
            // For a type 0 axis in display mode 1, the range is the date units from start to end
            // plus one, matching the slot count of drawVerticalDateCategoryAxis. Otherwise it is
            // the raw value range.
            if (axisEl.getType() == 0 && axisEl.getSettings().getDisplayMode() == 1) {
                vDifference = AxisLabelLayout.monthsOrDaysBetween(unitType, TypeUtil.toInt(axisEl.getEndValue(), 14), TypeUtil.toInt(axisEl.getStartValue(), 14), false) + 1.0;
            } else {
                vDifference = axisEl.getEndValue() - axisEl.getStartValue();
            }

            // For example, a 300-high line over 12 units gives -25 pixels per unit toward the top.
            float spacingY = (float) ((dest.getY() - src.getY()) / vDifference);

            float x = src.getX();
            float y = src.getY();
            float spf = AxisLabelLayout.scaleLargeText(axisEl.getScaledStyle().getBrightness());
            while ((src.getY() <= y && y <= dest.getY())
                    || (src.getY() >= y && y >= dest.getY())
                    || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(src.getY()))
                    || (MathUtils.roundHalfEven(y) == MathUtils.roundHalfEven(dest.getY()))) {
                if (right) {
                    axisEl.drawLine(x, y, x + spf, y);
                }
                if (left) {
                    axisEl.drawLine(x - spf, y, x, y);
                }
                // Each major step is the units between the start and the start plus one major unit
                // (extentY), times the per-unit pixels. For example, 3 units at -25 give -75.
                y += spacingY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                        AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMajorUnitType(),
                                TypeUtil.toInt(Double.valueOf(axisEl.getExtentY()), 14),
                                TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                        TypeUtil.toInt(axisEl.getStartValue(), 14), false);
            }

            boolean minorRight = false;
            boolean minorLeft = false;
            switch (axisEl.getSettings().getEndCap()) {
                case 0:
                    minorRight = true;
                    minorLeft = true;
                    break;
                case 1:
                    minorRight = true;
                    break;
                case 3:
                    minorLeft = true;
                    break;
            }

            // Minor ticks restart at the first point and use scaleSmallText for their length.
            float minorX = src.getX();
            float minorY = src.getY();
            float minorLength = AxisLabelLayout.scaleSmallText(axisEl.getScaledStyle().getBrightness());
            while ((src.getY() <= minorY && minorY <= dest.getY())
                    || (src.getY() >= minorY && minorY >= dest.getY())
                    || (MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(src.getY()))
                    || (MathUtils.roundHalfEven(minorY) == MathUtils.roundHalfEven(dest.getY()))) {
                if (minorRight) {
                    axisEl.drawLine(minorX, minorY, minorX + minorLength, minorY);
                }
                if (minorLeft) {
                    axisEl.drawLine(minorX - minorLength, minorY, minorX, minorY);
                }
                // Each minor step uses the minor unit type and getExtentX, otherwise the same
                // computation as the major step.
                minorY += spacingY * AxisLabelLayout.monthsOrDaysBetween(unitType,
                        AxisLabelLayout.addDateUnits(axisEl.getSettings().getDateUnit(), axisEl.getMinorUnitType(),
                                TypeUtil.toInt(Double.valueOf(axisEl.getExtentX()), 14),
                                TypeUtil.toInt(Double.valueOf(axisEl.getStartValue()), 14), false),
                        TypeUtil.toInt(axisEl.getStartValue(), 14), false);
            }

            // Second pass on the line moved toward larger x by y1, after which y1 is cleared and
            // the loop ends.
            if (y1 <= 0) {
                return;
            }
            coords[0].setX(coords[0].getX() + y1);
            y1 = 0;
        }
    }

    /**
     * Draws the series (depth) axis.
     *
     * @param axisEl    axis to draw.
     * @param chartImpl the main chart.
     */
    static void drawSeriesAxis(ChartAxis2 axisEl, ChartLayout3 chartImpl) {
        // Uses the series axis points, with the same crossing logic against the cross axis limits
        // as drawCategoryAxis.
        FloatPoint[] coords = ShapeLayout3.getSeriesAxisPoints(chartImpl);

        double maxdt = chartImpl.getAxisC().getMaxLimit();
        double mindt = chartImpl.getAxisC().getMinLimit();
        double value = chartImpl.getAxisC().getCurrentLimit();

        boolean isMin = chartImpl.getAxisC().getStartValue() == chartImpl.getAxisC().getOffset();

        //draw the line of value axis.
        double value1;
        if (chartImpl.getAxisC().getSettings().isReversed()) {
            value1 = maxdt - value;
        } else {
            value1 = value - mindt;
        }
        // For example, limits 0 to 100 with the crossing at 40 on a 200-high plot give y1 = 80.
        int y1 = TypeUtil.toInt(value1 / (maxdt - mindt) * chartImpl.getTertiaryMarkers().getHeight(), 14);
        if (y1 != 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY() - y1, coords[1].getX(), coords[1].getY() - y1);
        }

        if (chartImpl.getRotationX() >= 0) {
            axisEl.drawLine(coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY());
        }

        if (axisEl.getSettings().getLabelMode() == 2) {
            coords[0].setY(coords[0].getY() - y1);
            coords[1].setY(coords[1].getY() - y1);
        }

        // The label gap is the anchor only; tick lengths are not added here.
        float x = axisEl.getAnchorX();

        //Compute slope of the axis line.
        double pi;
        if (coords[1].getX() == coords[0].getX()) {
            pi = Math.PI / 2.0;
        } else {
            pi = MathUtils.atan(MathUtils.absFloat((coords[0].getY() - coords[1].getY()) / (coords[1].getX() - coords[0].getX())));
        }

        // One slot per value. For example, 4 values along a 200-pixel line give 50-pixel slots.
        float spacingX = (coords[1].getX() - coords[0].getX()) / axisEl.values.size();
        float spacingY = (coords[1].getY() - coords[0].getY()) / axisEl.values.size();

        // Reversed axes take values from the end, while i still picks the slot position.
        for (int i = 0; i < axisEl.values.size(); i++) {
            int index = i;
            if (axisEl.getSettings().isReversed()) {
                index = axisEl.values.size() - 1 - i;
            }
            String label = AxisLabelLayout.formatValueFor(axisEl.values.get_Item(index), axisEl);

            //draw the label.
            if (axisEl.getSettings().getLabelMode() != 3 && (index % axisEl.getCount()) == 0) {
                // Labels are drawn only for values whose index (reversed on a reversed axis) is a
                // multiple of getCount().
                RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
                if (chartImpl.getRotationX() >= 0) {
                    if (coords[0].getY() == coords[1].getY()) {
                        rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                        rect.setY(coords[0].getY() + x);
                        rect.setWidth(MathUtils.absFloat(spacingX));
                        rect.setHeight(axisEl.labelHeight);
                    } else if (pi <= Math.PI / 4) {
                        rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                        rect.setY(spacingY > 0 ? coords[0].getY() + (i + 1) * spacingY : coords[0].getY() + i * spacingY);
                        rect.setWidth(MathUtils.absFloat(spacingX));
                        rect.setHeight(axisEl.labelHeight);
                    } else {
                        rect.setX(spacingY > 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                        rect.setX((spacingX * spacingY) <= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                        rect.setY(spacingY > 0 ? coords[0].getY() + i * spacingY : coords[0].getY() + (i + 1) * spacingY);
                        rect.setY(rect.getY() + (MathUtils.absFloat(spacingY) - axisEl.labelHeight) * (float) MathUtils.sin(pi) / 2.0F);
                        rect.setWidth(axisEl.labelWidth);
                        rect.setHeight(axisEl.labelHeight);
                    }
                } else if (chartImpl.getRotationX() < 0 && !isMin && axisEl.getSettings().getLabelMode() == 2) {
                    if (coords[0].getY() == coords[1].getY()) {
                        rect.setX(spacingX > 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                        rect.setY(coords[0].getY() - axisEl.labelHeight - x);
                        rect.setWidth(MathUtils.absFloat(spacingX));
                        rect.setHeight(axisEl.labelHeight);
                    } else if (pi <= Math.PI / 4) {
                        rect.setX(spacingX < 0 ? coords[0].getX() + (i + 1) * spacingX : coords[0].getX() + i * spacingX);
                        rect.setY(spacingY < 0 ? coords[0].getY() + (i + 1) * spacingY : coords[0].getY() + i * spacingY);
                        rect.setY(rect.getY() - axisEl.labelHeight);
                        rect.setWidth(MathUtils.absFloat(spacingX));
                        rect.setHeight(axisEl.labelHeight);
                    } else {
                        rect.setX(spacingY < 0 ? coords[0].getX() + i * spacingX : coords[0].getX() + (i + 1) * spacingX);
                        rect.setX((spacingX * spacingY) >= 0 ? rect.getX() + x * (float) MathUtils.sin(pi) : rect.getX() - x * (float) MathUtils.sin(pi) - axisEl.labelWidth);
                        rect.setY(spacingY < 0 ? coords[0].getY() + i * spacingY : coords[0].getY() + (i + 1) * spacingY);
                        rect.setY(rect.getY() - (MathUtils.absFloat(spacingY) - axisEl.labelHeight) * (float) MathUtils.sin(pi) / 2.0F);
                        rect.setY(rect.getY() - axisEl.labelHeight);
                        rect.setWidth(axisEl.labelWidth);
                        rect.setHeight(axisEl.labelHeight);
                    }
                }
                // Width and height are reset to the label size after the branches. This replaces
                // the slot-wide widths set above, and an all-zero rectangle left by an unmatched
                // branch becomes a label-sized box at the origin.
                rect.setWidth(axisEl.labelWidth);
                rect.setHeight(axisEl.labelHeight);
                RectangleF2 target = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                // Uses a plain duplicate of the axis colour; no applyStyle call runs for series
                // labels.
                TextLayoutHelper.placeRotatedText(target, label, axisEl.getRotation(), axisEl.getStyleRef(), axisEl.getStyleCopy().duplicate(), 1, 2, chartImpl);
            }
        }

        // The value count serves as the category count. drawTickLines switches to the series
        // points only when the axis type is 4.
        drawTickLines(y1, axisEl.values.size(), axisEl);
    }

    /**
     * Copies nothing, because ArrowRenderer declares no fields.
     */
    public void copyFields(ArrowRenderer obj) {
    }

    /**
     * Returns a new instance after copyFields.
     */
    public ArrowRenderer copy() {
        ArrowRenderer obj = new ArrowRenderer();
        copyFields(obj);
        return obj;
    }

    @Override
    public Object clone() {
        // Same result as Clone(): a fresh instance from copy().
        return this.copy();
    }

    private boolean isEqualTo(ArrowRenderer obj) {
        // Always true, so any two ArrowRenderer instances compare equal.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false and the same reference gives true. Other ArrowRenderer objects go to
        // isEqualTo, and any other type gives false.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ArrowRenderer)) {
            return false;
        }
        return isEqualTo((ArrowRenderer) obj);
    }

    @Override
    public Object Clone() {
        // Same result as clone(): a fresh instance from copy().
        return this.copy();
    }
}
