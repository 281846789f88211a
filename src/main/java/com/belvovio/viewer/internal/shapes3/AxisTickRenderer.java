/*
 * Draws the tick lines and grid lines of a 3D chart's three axes, each through its own
 * ShapeLayout4. renderTicks sends axes C and A to one of two routines, swapping them when the
 * chart type is range two, and sends axis E to drawGridLines. drawLinearTicks draws horizontal
 * lines stepped up the marker box's height. drawLogTicks draws vertical lines stepped across its
 * width, stepping by date units on date axes. Each routine reads the box from the chart's tertiary
 * markers and computes a depth shift from the shape flags and the first series' gap depth. Each
 * line is built in its own GraphicsPath and disposed in a finally block; major lines go to
 * drawShapeAlt and minor ones to drawShapeOverlay.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class AxisTickRenderer
{
    /**
     * Chart types that ChartFlags excludes get no ticks at all, and an axis whose element is null
     * is skipped. The isRangeTwo flag only decides which routine each of axes C and A gets, so the
     * two axes never share a routine.
     */
    static void renderTicks(final ChartLayout3 chartLayout3) {
        if (ChartFlags.isExcludedType(chartLayout3.getChartElement().getType())) {
            return;
        }
        final boolean rangeTwo = ElementTypeUtils.isRangeTwo(chartLayout3.getChartElement().getType());
        if (chartLayout3.getAxisC().getElement() != null) {
            if (!rangeTwo) {
                drawLinearTicks(chartLayout3, chartLayout3.getAxisC());
            }
            else {
                drawLogTicks(chartLayout3, chartLayout3.getAxisC());
            }
        }
        if (chartLayout3.getAxisA().getElement() != null) {
            if (!rangeTwo) {
                drawLogTicks(chartLayout3, chartLayout3.getAxisA());
            }
            else {
                drawLinearTicks(chartLayout3, chartLayout3.getAxisA());
            }
        }
        if (chartLayout3.getAxisE().getElement() != null) {
            drawGridLines(chartLayout3, chartLayout3.getAxisE());
        }
    }
    
    /**
     * Maps each value to y = bottom - (value - min) * height / range and draws a line across the
     * full marker width at that height, plus a short mark at one edge. For example, min 0, max 100
     * and height 200 give a scale of 2, so value 25 lands 50 units above bottom.
     */
    private static void drawLinearTicks(final ChartLayout3 chartLayout3, final ShapeLayout4 shapeLayout4) {
        final float max = (float)shapeLayout4.getMaxLimit();
        final float min = (float)shapeLayout4.getMinLimit();
        // The major step comes from extent Y and the minor step from extent X, each passed through
        // limitTop first when the axis element is unit scaled.
        final float majorStep = (float)(shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentY()) : shapeLayout4.getExtentY());
        final float minorStep = (float)(shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentX()) : shapeLayout4.getExtentX());
        // Nothing is drawn unless at least one tick kind is enabled with a positive step. The same
        // step checks guard each loop below, because a zero or negative step would never advance
        // the value past max.
        if ((shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0f) || (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0f)) {
            final ShapeFlags2 shapeFlags = chartLayout3.getChartElement().getShapeFlags();
            // The low 16 bits of the style int act as a rotation, and at 180 or more each mark
            // moves from the left edge to the right edge of the box.
            final int rotation = shapeFlags.getStyleInt() & 0xFFFF;
            // The marker depth is scaled by the low 16 bits of the count int read as a percentage,
            // so depth 40 with count 150 gives 60. Gap depth then applies the first series' gap
            // depth percentage to that result, so 60 with 50 gives 30.
            final float depth = chartLayout3.getTertiaryMarkers().getDepth() * ((shapeFlags.getCountInt() & 0xFFFF) / 100.0f);
            // Reads series item 0, so the plot area must hold at least one series.
            final float gapDepth = depth * ((chartLayout3.getChartElement().getPlotArea().getSeriesList().getItem(0).getSeriesFormat().getGapDepth() & 0xFFFF) / 100.0f);
            float depthOffset = depth + gapDepth;
            float depthShift = 0.0f;
            // With the flag clear, lines are shifted by minus (depth + gap depth), which is -90 in
            // the example above. With the flag set the shift stays zero.
            if (!chartLayout3.getChartElement().getShapeFlags().isFlagSet()) {
                depthShift = -(depth + gapDepth);
            }
            final float range = max - min;
            final float left = chartLayout3.getTertiaryMarkers().getLeft();
            final float bottom = chartLayout3.getTertiaryMarkers().getBottom();
            final float width = chartLayout3.getTertiaryMarkers().getWidth();
            final float scale = chartLayout3.getTertiaryMarkers().getHeight() / range;
            if (shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0f) {
                // The loop includes max when repeated additions land on it exactly: min 0, max 100
                // and step 25 draw at 0, 25, 50, 75 and 100.
                for (float value = min; value <= max; value += majorStep) {
                    final float offset = value - min;
                    float startX = left;
                    float endX = left + width;
                    final float y = bottom - scale * offset;
                    float endY = y;
                    final GraphicsPath linePath = new GraphicsPath();
                    try {
                        linePath.addLine(startX, y, endX, endY);
                        // The line is drawn with a zero first offset and the depth shift as the
                        // second offset.
                        shapeLayout4.drawShapeAlt(linePath, 0.0f, depthShift);
                    }
                    finally {
                        if (linePath != null) {
                            linePath.dispose();
                        }
                    }
                    // startX is set back to left at the top of every iteration, so the rotation
                    // test moves only this iteration's mark.
                    if (rotation >= 180) {
                        startX = left + width;
                    }
                    final GraphicsPath markPath = new GraphicsPath();
                    try {
                        final float markSize = 0.5f;
                        // The mark is a 0.5-wide horizontal segment half a unit above the line.
                        // Unlike the line, it is drawn with the negative depth offset as the first
                        // offset.
                        markPath.addLine(startX, y - markSize, startX + markSize, y - markSize);
                        shapeLayout4.drawShapeAlt(markPath, -depthOffset, depthShift);
                    }
                    finally {
                        if (markPath != null) {
                            markPath.dispose();
                        }
                    }
                }
            }
            // The minor loop repeats the major mapping with the minor step and draws through
            // drawShapeOverlay.
            if (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0f) {
                for (float value = min; value <= max; value += minorStep) {
                    final float offset = value - min;
                    float startX = left;
                    final float y = bottom - scale * offset;
                    float endX = left + width;
                    final float endY = y;
                    final GraphicsPath linePath = new GraphicsPath();
                    try {
                        linePath.addLine(startX, y, endX, endY);
                        shapeLayout4.drawShapeOverlay(linePath, 0.0f, depthShift);
                    }
                    finally {
                        if (linePath != null) {
                            linePath.dispose();
                        }
                    }
                    if (rotation >= 180) {
                        startX = left + width;
                    }
                    final GraphicsPath markPath = new GraphicsPath();
                    try {
                        // The minor mark is a 0.01-long vertical segment that ends on the line,
                        // instead of the major loop's horizontal one.
                        markPath.addLine(startX, y + 0.01f, startX, y);
                        shapeLayout4.drawShapeOverlay(markPath, -depthOffset, depthShift);
                    }
                    finally {
                        if (markPath != null) {
                            markPath.dispose();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Maps each value to x = left + offset * width / range and draws a vertical line from bottom
     * to bottom - height, plus a short horizontal mark at the bottom. On axes of type 0 with
     * category type 1, offsets and steps are counted in date units through AxisLabelLayout instead
     * of plain arithmetic.
     */
    private static void drawLogTicks(final ChartLayout3 chartLayout3, final ShapeLayout4 shapeLayout4) {
        final double maxLimit = shapeLayout4.getMaxLimit();
        final double minLimit = shapeLayout4.getMinLimit();
        final double majorStep = shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentY()) : shapeLayout4.getExtentY();
        // The minor step passes through float before widening to double, so it carries float
        // precision while the major step does not.
        final double minorStep = (float)(shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentX()) : shapeLayout4.getExtentX());
        if ((shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0) || (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0)) {
            final ShapeFlags2 shapeFlags = chartLayout3.getChartElement().getShapeFlags();
            final float depth = chartLayout3.getTertiaryMarkers().getDepth() * ((shapeFlags.getCountInt() & 0xFFFF) / 100.0f);
            final float gapDepth = depth * ((chartLayout3.getChartElement().getPlotArea().getSeriesList().getItem(0).getSeriesFormat().getGapDepth() & 0xFFFF) / 100.0f);
            float depthShift = 0.0f;
            final float depthOffset = depth + gapDepth;
            if (!chartLayout3.getChartElement().getShapeFlags().isFlagSet()) {
                depthShift = -(depth + gapDepth);
            }
            // The base unit chooses what monthsOrDaysBetween counts on date axes.
            final int baseUnit = shapeLayout4.getElement().getBaseUnit();
            // Axes of type 0 with category type 1 step through date units.
            double range;
            if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                // Adding one to the unit count leaves one unit of room after the last date. For
                // example, 11 units between the limits gives a range of 12, so max sits at 11/12
                // of the width.
                range = AxisLabelLayout.monthsOrDaysBetween(baseUnit, TypeUtil.toInt(maxLimit, 14), TypeUtil.toInt(minLimit, 14), false) + 1.0;
            }
            else {
                range = maxLimit - minLimit;
            }
            final float left = chartLayout3.getTertiaryMarkers().getLeft();
            final float bottom = chartLayout3.getTertiaryMarkers().getBottom();
            // The scale is width units per value unit: width 300 with range 12 gives 25, so an
            // offset of 4 lands at left + 100.
            final float scale = chartLayout3.getTertiaryMarkers().getWidth() / (float)range;
            final float height = chartLayout3.getTertiaryMarkers().getHeight();
            if (shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0) {
                double value;
                if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                    // On date axes the first major tick is min advanced by one major step using
                    // the spacing value, so no major line is drawn at min itself.
                    value = AxisLabelLayout.addDateUnits(shapeLayout4.getElement().getBaseUnit(), shapeLayout4.getSpacing(), TypeUtil.toInt(Double.valueOf(majorStep), 14), TypeUtil.toInt(Double.valueOf(minLimit), 14), false);
                }
                else {
                    // On other axes major ticks start at minLimit. The minor loop below starts one
                    // minor step past min in both cases.
                    value = minLimit;
                }
                // The loop runs while value is at most maxLimit.
                while (value <= maxLimit || (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1 && value <= maxLimit)) {
                    double offset;
                    if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                        // On date axes the offset is the count of date units from minLimit to
                        // value, not their numeric difference.
                        offset = AxisLabelLayout.monthsOrDaysBetween(baseUnit, TypeUtil.toInt(value, 14), TypeUtil.toInt(minLimit, 14), false);
                    }
                    else {
                        offset = value - minLimit;
                    }
                    final float x = (float)(left + scale * offset);
                    final float endX = (float)(left + scale * offset);
                    float y = bottom;
                    final float topY = bottom - height;
                    final GraphicsPath linePath = new GraphicsPath();
                    try {
                        linePath.addLine(x, y, endX, topY);
                        shapeLayout4.drawShapeAlt(linePath, 0.0f, depthShift);
                    }
                    finally {
                        if (linePath != null) {
                            linePath.dispose();
                        }
                    }
                    final GraphicsPath markPath = new GraphicsPath();
                    try {
                        float markWidth = 0.01f;
                        // The mark width comes from the major format's line when that line exists
                        // and its width is not NaN; otherwise it stays 0.01.
                        if (shapeLayout4.getElement().getMajorFormat().getLine() != null && !DoubleHelper.isNaN(shapeLayout4.getElement().getMajorFormat().getLine().getWidth())) {
                            markWidth = (float)shapeLayout4.getElement().getMajorFormat().getLine().getWidth();
                        }
                        // The mark runs along the bottom from x to x + markWidth and is drawn with
                        // the negative depth offset.
                        markPath.addLine(x, y, x + markWidth, y);
                        shapeLayout4.drawShapeAlt(markPath, -depthOffset, depthShift);
                    }
                    finally {
                        if (markPath != null) {
                            markPath.dispose();
                        }
                    }
                    // Date axes advance by one major step of date units using the spacing value;
                    // other axes add the step.
                    if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                        value = AxisLabelLayout.addDateUnits(shapeLayout4.getElement().getBaseUnit(), shapeLayout4.getSpacing(), TypeUtil.toInt(Double.valueOf(majorStep), 14), TypeUtil.toInt(Double.valueOf(value), 14), false);
                    }
                    else {
                        value += majorStep;
                    }
                }
            }
            if (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0) {
                double value;
                if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                    value = AxisLabelLayout.addDateUnits(shapeLayout4.getElement().getBaseUnit(), shapeLayout4.getPadding(), TypeUtil.toInt(Double.valueOf(minorStep), 14), TypeUtil.toInt(Double.valueOf(minLimit), 14), false);
                }
                else {
                    value = minLimit + minorStep;
                }
                while (value <= maxLimit || (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1 && value <= maxLimit)) {
                    double offset;
                    if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                        offset = AxisLabelLayout.monthsOrDaysBetween(baseUnit, TypeUtil.toInt(value, 14), TypeUtil.toInt(minLimit, 14), false);
                    }
                    else {
                        offset = value - minLimit;
                    }
                    final float x = (float)(left + scale * offset);
                    final float endX = (float)(left + scale * offset);
                    float y = bottom;
                    final float topY = bottom - height;
                    final GraphicsPath linePath = new GraphicsPath();
                    try {
                        linePath.addLine(x, y, endX, topY);
                        shapeLayout4.drawShapeOverlay(linePath, 0.0f, depthShift);
                    }
                    finally {
                        if (linePath != null) {
                            linePath.dispose();
                        }
                    }
                    final GraphicsPath markPath = new GraphicsPath();
                    try {
                        float markWidth = 0.01f;
                        // The minor mark width comes from the minor format's line whenever that
                        // line is present.
                        if (shapeLayout4.getElement().getMinorFormat().getLine() != null) {
                            markWidth = (float)shapeLayout4.getElement().getMinorFormat().getLine().getWidth();
                        }
                        markPath.addLine(x, y, x + markWidth, y);
                        shapeLayout4.drawShapeOverlay(markPath, -depthOffset, depthShift);
                    }
                    finally {
                        if (markPath != null) {
                            markPath.dispose();
                        }
                    }
                    if (shapeLayout4.getType() == 0 && shapeLayout4.getElement().getCategoryType() == 1) {
                        // The minor date step uses the padding value where the major loop uses
                        // spacing.
                        value = AxisLabelLayout.addDateUnits(shapeLayout4.getElement().getBaseUnit(), shapeLayout4.getPadding(), TypeUtil.toInt(Double.valueOf(minorStep), 14), TypeUtil.toInt(Double.valueOf(value), 14), false);
                    }
                    else {
                        value += minorStep;
                    }
                }
            }
        }
    }
    
    /**
     * Runs only for axes of type 4. At each step it draws a vertical side edge and the bottom base
     * edge of the box. Each pair is pushed in depth in proportion to how far the step lies between
     * min and max.
     */
    private static void drawGridLines(final ChartLayout3 chartLayout3, final ShapeLayout4 shapeLayout4) {
        if (shapeLayout4.getType() != 4) {
            return;
        }
        float max = (float)shapeLayout4.getMaxLimit();
        final float min = (float)shapeLayout4.getMinLimit();
        final float majorStep = (float)(shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentY()) : shapeLayout4.getExtentY());
        final float minorStep = (float)(shapeLayout4.getElement().isUnitScaled() ? shapeLayout4.limitTop(shapeLayout4.getExtentX()) : shapeLayout4.getExtentX());
        if ((shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0f) || (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0f)) {
            // When ChartFlags asks for a trim, max drops by the larger of the two steps, so max 10
            // with steps 2 and 0.5 becomes 8. The range shrinks with it, so the new max still
            // receives the full depth shift.
            if (ChartFlags.needsMaxTrim(chartLayout3.getChartElement())) {
                max -= MathUtils.maxFloat(majorStep, minorStep);
            }
            final ShapeFlags2 shapeFlags = chartLayout3.getChartElement().getShapeFlags();
            final float rotation = (float)(shapeFlags.getStyleInt() & 0xFFFF);
            final float depth = chartLayout3.getTertiaryMarkers().getDepth() * ((shapeFlags.getCountInt() & 0xFFFF) / 100.0f);
            final float gapDepth = depth * ((chartLayout3.getChartElement().getPlotArea().getSeriesList().getItem(0).getSeriesFormat().getGapDepth() & 0xFFFF) / 100.0f);
            // The sign is the reverse of the other routines: negative when the flag is clear, and
            // +(depth + gap depth) rather than zero when it is set.
            float depthShift = -(depth + gapDepth);
            if (shapeFlags.isFlagSet()) {
                depthShift = depth + gapDepth;
            }
            final float range = max - min;
            final float left = chartLayout3.getTertiaryMarkers().getLeft();
            final float top = chartLayout3.getTertiaryMarkers().getBottom() - chartLayout3.getTertiaryMarkers().getHeight();
            final float right = chartLayout3.getTertiaryMarkers().getLeft() + chartLayout3.getTertiaryMarkers().getWidth();
            final float bottom = chartLayout3.getTertiaryMarkers().getBottom();
            if (shapeLayout4.getElement().hasMinorTicks() && minorStep > 0.0f) {
                for (float value = min; value <= max; value += minorStep) {
                    // The shift grows linearly with the value: min 0, max 10 and a depth shift of
                    // -30 give -15 at value 5 and -30 at value 10.
                    final float shift = (float)((double)(value - min) * depthShift) / range;
                    final GraphicsPath sidePath = new GraphicsPath();
                    try {
                        // A rotation below 180 puts the side edge at left; otherwise it goes at
                        // right.
                        if (rotation < 180.0f) {
                            sidePath.addLine(left, top, left, bottom);
                        }
                        else {
                            sidePath.addLine(right, top, right, bottom);
                        }
                        shapeLayout4.drawShapeOverlay(sidePath, 0.0f, shift);
                    }
                    finally {
                        if (sidePath != null) {
                            sidePath.dispose();
                        }
                    }
                    final GraphicsPath basePath = new GraphicsPath();
                    try {
                        basePath.addLine(left, bottom, right, bottom);
                        shapeLayout4.drawShapeOverlay(basePath, 0.0f, shift);
                    }
                    finally {
                        if (basePath != null) {
                            basePath.dispose();
                        }
                    }
                }
            }
            if (shapeLayout4.getElement().hasMajorTicks() && majorStep > 0.0f) {
                for (float value = min; value <= max; value += majorStep) {
                    final float offset = value - min;
                    final float shift = offset * depthShift / range;
                    final GraphicsPath sidePath = new GraphicsPath();
                    try {
                        if (rotation < 180.0f) {
                            sidePath.addLine(left, top, left, bottom);
                        }
                        else {
                            sidePath.addLine(right, top, right, bottom);
                        }
                        shapeLayout4.drawShapeAlt(sidePath, 0.0f, shift);
                    }
                    finally {
                        if (sidePath != null) {
                            sidePath.dispose();
                        }
                    }
                    final GraphicsPath basePath = new GraphicsPath();
                    try {
                        basePath.addLine(left, bottom, right, bottom);
                        shapeLayout4.drawShapeAlt(basePath, 0.0f, shift);
                    }
                    finally {
                        if (basePath != null) {
                            basePath.dispose();
                        }
                    }
                }
            }
        }
    }
}
