/*
 * Draws axis decorations for a chart plot area: major and minor grid lines for linear,
 * logarithmic, time and radar axes, tick marks for category, time and value axes, and the tick
 * labels of a vertical value axis. Every package-visible entry point returns at once on an empty
 * rectangle. Each then turns the axis range and the rectangle's extent into a pixels-per-unit
 * scale, walks values from the minimum by major or minor steps, and maps each value to an offset
 * from one edge, or from the opposite edge when the axis is reversed. Line endpoints go to the
 * axis's own line objects. Time axes convert between integer date values and unit counts only
 * through the paired count and add helpers, which take the same unit and mode so offsets and steps
 * agree. The class keeps no state between calls and never reassigns its static fields, and
 * drawAxisLabels writes the label area into the axis layout and commits it last.
 */
package com.belvovio.viewer.internal.chart.engine.shapes;

import com.belvovio.viewer.internal.chart.engine.shapes.base.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;
import com.belvovio.viewer.internal.chart.engine.shapes.base.system.Casts;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextStyle;

/**
 * Static helpers that draw grid lines and tick marks for chart axes. Orientations 0 and 2 are the
 * ones laid out along the rectangle's width unless `rotated` swaps width and height.
 *
 * Static helpers that place axis lines, tick marks and tick labels inside plot bounds for value,
 * category and date axes.
 */
final class ClusterMath {
    /**
     * Fraction of the major interval that two adjacent tick values must be apart before
     * drawValueTicks, on a forward axis, draws the tick. With interval 20 the cut-off is 19.6, so
     * a trailing value only 10 from its neighbour gets no tick line.
     */
    private static double labelScale = 0.98;
    /**
     * Relative tolerance used when drawHorizontalTicks and drawAxisLabels match a neighbour gap
     * against the major interval. A tick is kept when |interval − gap| / interval is at most this,
     * so with interval 20 a gap of 20 passes and a gap of 10 (ratio 0.5) is skipped.
     */
    private static double epsilon = 1.0E-10;
    /**
     * Tolerance added to both ends of the rectangle when testing time-axis major ticks, so a tick
     * that float rounding pushes just past an edge is still drawn.
     *
     * Slack in pixels so edge ticks that land a hair outside the bounds through float rounding are
     * still drawn.
     */
    private static float DEFAULT_WIDTH = 0.01f;
    private static float LABEL_SPACING_FACTOR = 1.9f;
    private static float labelGap = 2.2f;

    /**
     * Draws major and then minor grid lines across the rectangle for one axis. Category axes of
     * non-XY charts get one pixel slot per category, or per base time unit on time axes. With
     * width 400, minimum 1 and maximum 5 the four slots are 100 px wide and lines fall at 0, 100,
     * …, 400. Value axes divide the length by the numeric range instead. Log axes convert bounds
     * and units through toLogScale first, and take their minor lines from the label list instead
     * of the minor unit.
     */
    static void drawGridLines(final DrawingCanvas canvas, final AxisModel axisModel, final Rectangle2 rectangle2, final boolean rotated, final Series series) {
        if (MathUtil.isEmpty(rectangle2)) {
            return;
        }
        if (!axisModel.getMajorGridLines().isVisible() && !axisModel.getMinorGridLines().isVisible()) {
            return;
        }
        int lineIndex = 0;
        int length;
        // The extent measured along the axis. Orientations 0 and 2 run across the width unless
        // rotated, every other orientation runs along the height, and rotation exchanges the two.
        if (rotated) {
            if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
                length = rectangle2.getWidth();
            }
            else {
                length = rectangle2.getHeight();
            }
        }
        else if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
            length = rectangle2.getHeight();
        }
        else {
            length = rectangle2.getWidth();
        }
        double gap = 0.0;
        // Time stepping applies only to category type 2 on orientation 0 or 2. XY charts turn it
        // off just below, so they always step numerically.
        boolean timeScale = axisModel.getCategoryType() == 2 && (axisModel.getOrientation() == 0 || axisModel.getOrientation() == 2);
        if (series.isXYChart()) {
            timeScale = false;
        }
        // Bounds and major unit are taken in log space on logarithmic axes, so the offsets below
        // are linear in the converted values. maxValue is also the loop limit for both passes, and
        // is changed again for anchored category axes and by the rounding in the major pass.
        double maxValue;
        if (axisModel.isLogScale()) {
            maxValue = axisModel.toLogScale(axisModel.getMaxValue());
        }
        else {
            maxValue = axisModel.getMaxValue();
        }
        double majorUnit;
        if (axisModel.isLogScale()) {
            majorUnit = axisModel.toLogScale(axisModel.getMajorUnit());
        }
        else {
            majorUnit = axisModel.getMajorUnit();
        }
        double minValue;
        double unitLength;
        // Category path for non-XY charts on orientation 0 or 2. Minimum and maximum are truncated
        // to whole categories before the slots are counted.
        if (!series.isXYChart() && (axisModel.getOrientation() == 0 || axisModel.getOrientation() == 2)) {
            final double categoryMax = (int)axisModel.getMaxValue();
            minValue = (int)axisModel.getMinValue();
            int count;
            if (timeScale) {
                // Without header or anchoring the categories sit on slot boundaries, giving max −
                // min gaps, at least 1 so a single category still has a nonzero slot. With either
                // flag each category gets its own slot, so one more slot is counted and the loop
                // limit moves one step past the last category to reach the closing line.
                if (!axisModel.getOwner().getHeader().isEnabled() && !axisModel.getOwner().isAnchored()) {
                    count = countTimeUnits(axisModel.getBaseUnit(), (int)categoryMax, (int)minValue, axisModel.getOwner().getDateMode());
                    if (count == 0) {
                        count = 1;
                    }
                }
                else {
                    count = countTimeUnits(axisModel.getBaseUnit(), (int)categoryMax, (int)minValue, axisModel.getOwner().getDateMode()) + 1;
                    // addTimeUnits advances the integer date by one unit of the major scale, so
                    // the loop limit covers the extra slot counted on the line above.
                    maxValue = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), 1, (int)maxValue, axisModel.getOwner().getDateMode());
                }
            }
            else if (!axisModel.getOwner().getHeader().isEnabled() && !axisModel.getOwner().isAnchored()) {
                count = (int)categoryMax - (int)minValue;
                if (count == 0) {
                    count = 1;
                }
            }
            else {
                // Example: minimum 1 and maximum 5 give 5 slots of 80 px on a 400 px axis, and
                // maxValue becomes 6 so the loop reaches offset 400.
                count = (int)categoryMax - (int)minValue + 1;
                maxValue += 1.0;
            }
            // Pixels per category or per base time unit. The time branch later multiplies it by a
            // unit count instead of a value difference.
            unitLength = (double)length / count;
        }
        else {
            final double rangeMax;
            if (axisModel.isLogScale()) {
                rangeMax = axisModel.toLogScale(axisModel.getMaxValue());
            }
            else {
                rangeMax = axisModel.getMaxValue();
            }
            if (axisModel.isLogScale()) {
                minValue = axisModel.toLogScale(axisModel.getMinValue());
            }
            else {
                minValue = axisModel.getMinValue();
            }
            // Pixels per axis unit for value axes. With minimum 0, maximum 100 and a 200 px
            // height, a value of 25 lands 50 px from the starting edge. The range must be nonzero
            // for the scale to be finite.
            unitLength = length / (rangeMax - minValue);
        }
        // A zero or negative major unit skips the major pass entirely, so the stepping below never
        // runs with a step that cannot advance.
        if (axisModel.getMajorGridLines().isVisible() && majorUnit > 0.0) {
            double value = minValue;
            // The running value and the limit are both rounded to the decimal places
            // MathUtil.getDecimalPlaces gives for the major unit. Accumulated floating error
            // therefore cannot push the last line just past the limit and drop it.
            final int decimals = MathUtil.getDecimalPlaces(majorUnit);
            double rounded = MathUtil.round(value, decimals);
            maxValue = MathUtil.round(maxValue, decimals);
            // index counts the steps taken. The value-axis branch recomputes each value as min +
            // index × unit instead of adding, so error does not build up over many lines.
            int index = 1;
            while (rounded <= maxValue) {
                double offset;
                // Time offsets are counted in base units from the minimum, because a major step
                // can span a varying number of base units.
                if (timeScale) {
                    offset = unitLength * countTimeUnits(axisModel.getBaseUnit(), (int)value, (int)minValue, axisModel.getOwner().getDateMode());
                }
                else {
                    offset = unitLength * (value - minValue);
                }
                // A visible plot border already covers the lines at both ends of the range.
                if (!axisModel.getOwner().getAuxSurface().getBorder().isShown() || (rounded != minValue && rounded != maxValue)) {
                    // Line direction: when rotated, orientations 0 and 2 give horizontal lines
                    // measured from the bottom (from the top if reversed) and other orientations
                    // give vertical lines from the left (from the right if reversed). Without
                    // rotation the two cases trade places.
                    if (rotated) {
                        if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
                            if (axisModel.isReversed()) {
                                axisModel.getMajorGridLines().drawLine((float)(rectangle2.getRight() - offset), rectangle2.getY(), (float)(rectangle2.getRight() - offset), rectangle2.getBottom());
                            }
                            else {
                                axisModel.getMajorGridLines().drawLine((float)(rectangle2.getX() + offset), rectangle2.getY(), (float)(rectangle2.getX() + offset), rectangle2.getBottom());
                            }
                        }
                        else if (axisModel.isReversed()) {
                            axisModel.getMajorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getY() + offset), rectangle2.getRight(), (float)(rectangle2.getY() + offset));
                        }
                        else {
                            axisModel.getMajorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getBottom() - offset), rectangle2.getRight(), (float)(rectangle2.getBottom() - offset));
                        }
                    }
                    else if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
                        if (axisModel.isReversed()) {
                            axisModel.getMajorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getY() + offset), rectangle2.getRight(), (float)(rectangle2.getY() + offset));
                        }
                        else {
                            axisModel.getMajorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getBottom() - offset), rectangle2.getRight(), (float)(rectangle2.getBottom() - offset));
                        }
                    }
                    else if (axisModel.isReversed()) {
                        axisModel.getMajorGridLines().drawLine((float)(rectangle2.getRight() - offset), rectangle2.getY(), (float)(rectangle2.getRight() - offset), rectangle2.getBottom());
                    }
                    else {
                        axisModel.getMajorGridLines().drawLine((float)(rectangle2.getX() + offset), rectangle2.getY(), (float)(rectangle2.getX() + offset), rectangle2.getBottom());
                    }
                }
                // Advance step: time axes add the major unit in units of the major scale, category
                // axes add the unit times the tick-mark skip, and value axes recompute the value
                // from the index.
                if (timeScale) {
                    value = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)majorUnit, (int)value, axisModel.getOwner().getDateMode());
                    rounded = MathUtil.round(value, decimals);
                }
                else if (!series.isXYChart() && (axisModel.getOrientation() == 0 || axisModel.getOrientation() == 2)) {
                    value += majorUnit * axisModel.getTickMarkSkip();
                    rounded = MathUtil.round(value, decimals);
                }
                else {
                    value = minValue + index * majorUnit;
                    rounded = MathUtil.round(value, decimals);
                }
                ++index;
            }
        }
        // Minor lines driven by the minor unit are drawn only on linear axes, and a zero or
        // negative minor unit draws none. The limit is maxValue as the major pass left it, so it
        // has been rounded only when major lines were visible.
        if (!axisModel.isLogScale()) {
            final double minorUnit = axisModel.getMinorUnit();
            if (axisModel.getMinorGridLines().isVisible() && minorUnit > 0.0) {
                // On time axes majorStep is the number of base units one major step from the
                // minimum spans. A minor line whose unit count is a multiple of it sits on a major
                // line.
                int majorStep = 0;
                if (timeScale) {
                    final int nextMajor = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)majorUnit, (int)minValue, axisModel.getOwner().getDateMode());
                    majorStep = countTimeUnits(axisModel.getBaseUnit(), nextMajor, (int)minValue, axisModel.getOwner().getDateMode());
                }
                double value = minValue;
                while (value <= maxValue) {
                    // Minor lines that fall on a major line are not drawn twice.
                    boolean onMajorLine = false;
                    double offset;
                    if (timeScale) {
                        final int units = countTimeUnits(axisModel.getBaseUnit(), (int)value, (int)minValue, axisModel.getOwner().getDateMode());
                        offset = unitLength * units;
                        if (units % majorStep == 0 && axisModel.getMajorGridLines().isVisible()) {
                            onMajorLine = true;
                        }
                    }
                    else {
                        offset = unitLength * (value - minValue);
                        // The coincidence test is an exact floating remainder. With minimum 0,
                        // major unit 10 and minor unit 2, value 10 leaves 0 and is skipped while
                        // 2, 4, 6 and 8 are drawn. The test only applies while major lines are
                        // visible, so with them hidden every minor position is drawn.
                        if (MathUtil.subtract(value, minValue) % majorUnit == 0.0 && axisModel.getMajorGridLines().isVisible()) {
                            onMajorLine = true;
                        }
                    }
                    // Same border rule as the major pass, but compared against the unrounded
                    // value.
                    if ((!axisModel.getOwner().getAuxSurface().getBorder().isShown() || (value != minValue && value != maxValue)) && !onMajorLine) {
                        if (rotated) {
                            if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
                                if (axisModel.isReversed()) {
                                    axisModel.getMinorGridLines().drawLine((float)(rectangle2.getRight() - offset), rectangle2.getY(), (float)(rectangle2.getRight() - offset), rectangle2.getBottom());
                                }
                                else {
                                    axisModel.getMinorGridLines().drawLine((float)(rectangle2.getX() + offset), rectangle2.getY(), (float)(rectangle2.getX() + offset), rectangle2.getBottom());
                                }
                            }
                            else if (axisModel.isReversed()) {
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getY() + offset), rectangle2.getRight(), (float)(rectangle2.getY() + offset));
                            }
                            else {
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getBottom() - offset), rectangle2.getRight(), (float)(rectangle2.getBottom() - offset));
                            }
                        }
                        else if (axisModel.getOrientation() != 0 && axisModel.getOrientation() != 2) {
                            if (axisModel.isReversed()) {
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getY() + offset), rectangle2.getRight(), (float)(rectangle2.getY() + offset));
                            }
                            else {
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), (float)(rectangle2.getBottom() - offset), rectangle2.getRight(), (float)(rectangle2.getBottom() - offset));
                            }
                        }
                        else if (axisModel.isReversed()) {
                            axisModel.getMinorGridLines().drawLine((float)(rectangle2.getRight() - offset), rectangle2.getY(), (float)(rectangle2.getRight() - offset), rectangle2.getBottom());
                        }
                        else {
                            axisModel.getMinorGridLines().drawLine((float)(rectangle2.getX() + offset), rectangle2.getY(), (float)(rectangle2.getX() + offset), rectangle2.getBottom());
                        }
                    }
                    if (timeScale) {
                        value = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMinorUnitScale(), (int)minorUnit, (int)value, axisModel.getOwner().getDateMode());
                    }
                    else if (!series.isXYChart() && (axisModel.getOrientation() == 0 || axisModel.getOrientation() == 2)) {
                        value += minorUnit * axisModel.getTickMarkSkip();
                    }
                    else {
                        // Value-axis minor steps accumulate through MathUtil.add instead of being
                        // recomputed from an index.
                        value = MathUtil.add(value, minorUnit);
                    }
                }
            }
        }
        else if (axisModel.getMinorGridLines().isVisible()) {
            if (!axisModel.isReversed()) {
                for (int index = axisModel.labelValues.size() - 2; index >= 0; --index) {
                    final double lowerLabel = axisModel.toAxisValue(UnitConverter.toDouble(axisModel.labelValues.get(index + 1)));
                    final double upperLabel = axisModel.toAxisValue(UnitConverter.toDouble(axisModel.labelValues.get(index)));
                    final double step = upperLabel / axisModel.getLogBase();
                    for (double value = step; value < upperLabel - step * 0.5; value += step) {
                        if (value > lowerLabel + step * 0.4) {
                            final double offset = (axisModel.toLogScale(value) - axisModel.getActualMin()) * length / (axisModel.getActualMax() - axisModel.getActualMin());
                            // Unrotated, untransposed axes get horizontal lines measured up from
                            // the bottom, and all others get vertical lines from the left. The
                            // reversed branch below measures from the top and from the right
                            // instead.
                            if (!rotated && !axisModel.isTransposed()) {
                                final float linePosition = (float)(rectangle2.getBottom() - offset);
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), linePosition, rectangle2.getRight(), linePosition);
                            }
                            else {
                                final float linePosition = (float)(rectangle2.getX() + offset);
                                axisModel.getMinorGridLines().drawLine(linePosition, rectangle2.getY(), linePosition, rectangle2.getBottom());
                            }
                        }
                    }
                }
            }
            else {
                // Reversed axes walk the same label pairs in forward index order.
                for (int index = 0; index < axisModel.labelValues.size() - 1; ++index) {
                    final double lowerLabel = axisModel.toAxisValue(UnitConverter.toDouble(axisModel.labelValues.get(index + 1)));
                    final double upperLabel = axisModel.toAxisValue(UnitConverter.toDouble(axisModel.labelValues.get(index)));
                    final double step = upperLabel / axisModel.getLogBase();
                    for (double value = step; value < upperLabel - step * 0.5; value += step) {
                        if (value > lowerLabel + step * 0.4) {
                            final double offset = (axisModel.toLogScale(value) - axisModel.getActualMin()) * length / (axisModel.getActualMax() - axisModel.getActualMin());
                            if (!rotated && !axisModel.isTransposed()) {
                                final float linePosition = (float)(rectangle2.getY() + offset);
                                axisModel.getMinorGridLines().drawLine(rectangle2.getX(), linePosition, rectangle2.getRight(), linePosition);
                            }
                            else {
                                final float linePosition = (float)(rectangle2.getRight() - offset);
                                axisModel.getMinorGridLines().drawLine(linePosition, rectangle2.getY(), linePosition, rectangle2.getBottom());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws concentric polygon rings for a radar chart, one vertex per side. Vertices start at the
     * top (π/2) and go clockwise as the angle drops by 2π / sides, and screen y is centerY − r·sin
     * so positive angles point up. Ring radius grows linearly from 0 at the minimum to the full
     * radius at the maximum, and the minimum itself gets no ring. A segment shorter than one pixel
     * in both x and y is not drawn and does not move the previous vertex.
     */
    static void drawRadarGridLines(final DrawingCanvas canvas, final AxisModel axisModel, final Rectangle2 rectangle2, final int sides) {
        if (MathUtil.isEmpty(rectangle2)) {
            return;
        }
        final double angleStep = 6.283185307179586 / sides;
        final double centerX = rectangle2.getX() + rectangle2.getWidth() / 2.0;
        final double centerY = rectangle2.getY() + rectangle2.getHeight() / 2.0;
        new PointF2((float)centerX, (float)centerY);
        // The radius is half the width; the height only places the centre.
        final double radius = rectangle2.getWidth() / 2.0;
        // The side-bar axis reads its range and units from the range fields, converted to log
        // space when logarithmic. Any other axis uses the actual values it already holds.
        if (axisModel.getOwner().hasSideBar && axisModel == axisModel.getOwner().getSideBar()) {
            double unusedOffset = 0.0;
            double maxValue;
            if (axisModel.isLogScale()) {
                maxValue = axisModel.toLogScale(axisModel.rangeMax);
            }
            else {
                maxValue = axisModel.rangeMax;
            }
            double minValue;
            if (axisModel.isLogScale()) {
                minValue = axisModel.toLogScale(axisModel.rangeMin);
            }
            else {
                minValue = axisModel.rangeMin;
            }
            double majorUnit;
            if (axisModel.isLogScale()) {
                majorUnit = axisModel.toLogScale(axisModel.rangeMajorUnit);
            }
            else {
                majorUnit = axisModel.rangeMajorUnit;
            }
            double minorUnit;
            if (axisModel.isLogScale()) {
                minorUnit = axisModel.toLogScale(axisModel.rangeMinorUnit);
            }
            else {
                minorUnit = axisModel.rangeMinorUnit;
            }
            if (majorUnit > 0.0) {
                // Rings start one unit above the minimum and step with MathUtil.add until they
                // pass the maximum. The radius ratio needs maxValue above minValue.
                for (double value = minValue + majorUnit; value <= maxValue; value = MathUtil.add(value, majorUnit)) {
                    final double ringRadius = radius * Math.abs(value - minValue) / (maxValue - minValue);
                    double angle = 1.5707963267948966;
                    PointF2 previous = PointF2.empty();
                    int side = 0;
                    while (side < sides) {
                        if (axisModel.getMajorGridLines().isVisible()) {
                            final double pointX = centerX + ringRadius * Math.cos(angle);
                            final double pointY = centerY - ringRadius * Math.sin(angle);
                            final PointF2 point = new PointF2((float)pointX, (float)pointY);
                            // On the first side, previous is the vertex one step the other way
                            // round, which is the ring's last vertex, so the polygon closes. With
                            // 4 sides, ring radius 50 and centre (100, 100), side 0 is (100, 50)
                            // and its starting neighbour is (50, 100).
                            if (side == 0) {
                                previous = new PointF2((float)(centerX + ringRadius * Math.cos(angle + angleStep)), (float)(centerY - ringRadius * Math.sin(angle + angleStep)));
                            }
                            if (Math.abs(point.getX() - previous.getX()) > 1.0f || Math.abs(point.getY() - previous.getY()) > 1.0f) {
                                axisModel.getMajorGridLines().drawLineBetween(point, previous);
                                previous = point;
                            }
                        }
                        angle -= angleStep;
                        ++side;
                    }
                }
            }
            if (minorUnit > 0.0) {
                for (double value = minValue + minorUnit; value <= maxValue; value = MathUtil.add(value, minorUnit)) {
                    final double ringRadius = radius * Math.abs(value - minValue) / (maxValue - minValue);
                    double angle = 1.5707963267948966;
                    PointF2 previous = PointF2.empty();
                    int side = 0;
                    while (side < sides) {
                        if (axisModel.getMinorGridLines().isVisible()) {
                            final double pointX = centerX + ringRadius * Math.cos(angle);
                            final double pointY = centerY - ringRadius * Math.sin(angle);
                            final PointF2 point = new PointF2((float)pointX, (float)pointY);
                            if (side == 0) {
                                previous = new PointF2((float)(centerX + ringRadius * Math.cos(angle + angleStep)), (float)(centerY - ringRadius * Math.sin(angle + angleStep)));
                            }
                            if (Math.abs(point.getX() - previous.getX()) > 1.0f || Math.abs(point.getY() - previous.getY()) > 1.0f) {
                                axisModel.getMinorGridLines().drawLineBetween(point, previous);
                                previous = point;
                            }
                        }
                        angle -= angleStep;
                        ++side;
                    }
                }
            }
        }
        else {
            double unusedOffset = 0.0;
            final double actualMax = axisModel.getActualMax();
            final double actualMin = axisModel.getActualMin();
            final double actualMajorUnit = axisModel.getActualMajorUnit();
            final double actualMinorUnit = axisModel.getActualMinorUnit();
            if (actualMajorUnit > 0.0) {
                // spoke starts at the centre and only matters for a single side, where each ring's
                // top vertex is joined to the one before it, building a line outward. spread
                // records whether any vertex strayed more than a pixel horizontally from that
                // line.
                PointF2 spoke = new PointF2((float)centerX, (float)centerY);
                boolean spread = false;
                for (double value = actualMin + actualMajorUnit; value <= actualMax; value = MathUtil.add(value, actualMajorUnit)) {
                    final double ringRadius = radius * Math.abs(value - actualMin) / (actualMax - actualMin);
                    double angle = 1.5707963267948966;
                    PointF2 previous = PointF2.empty();
                    int side = 0;
                    while (side < sides) {
                        if (axisModel.getMajorGridLines().isVisible()) {
                            final double pointX = centerX + ringRadius * Math.cos(angle);
                            final double pointY = centerY - ringRadius * Math.sin(angle);
                            final PointF2 point = new PointF2((float)pointX, (float)pointY);
                            if (side == 0) {
                                previous = new PointF2((float)(centerX + ringRadius * Math.cos(angle + angleStep)), (float)(centerY - ringRadius * Math.sin(angle + angleStep)));
                            }
                            if (Math.abs(point.getX() - spoke.getX()) > 1.0f) {
                                spread = true;
                            }
                            if (!(Math.abs(point.getX() - previous.getX()) > 1.0f) && !(Math.abs(point.getY() - previous.getY()) > 1.0f)) {
                                // With a single side the rings collapse to points, so a spoke is drawn instead.
                                if (sides == 1) {
                                    axisModel.getMajorGridLines().drawLineBetween(point, spoke);
                                    spoke = new PointF2((float)pointX, (float)pointY);
                                }
                            }
                            else {
                                axisModel.getMajorGridLines().drawLineBetween(point, previous);
                                previous = point;
                            }
                        }
                        angle -= angleStep;
                        ++side;
                    }
                }
                // When a single-sided spoke stayed vertical it is mirrored through the centre,
                // drawing from the centre down to the same distance below it.
                if (!spread && sides == 1) {
                    final double mirroredY = centerY + (centerY - spoke.getY());
                    axisModel.getMajorGridLines().drawLineBetween(new PointF2((float)centerX, (float)centerY), new PointF2((float)centerX, (float)mirroredY));
                }
            }
            // Minor rings use the actual minor unit and the same one-pixel rule, with no
            // single-side spoke handling.
            if (actualMinorUnit > 0.0) {
                for (double value = actualMin + actualMinorUnit; value <= actualMax; value = MathUtil.add(value, actualMinorUnit)) {
                    final double ringRadius = radius * Math.abs(value - actualMin) / (actualMax - actualMin);
                    double angle = 1.5707963267948966;
                    PointF2 previous = PointF2.empty();
                    int side = 0;
                    while (side < sides) {
                        if (axisModel.getMinorGridLines().isVisible()) {
                            final double pointX = centerX + ringRadius * Math.cos(angle);
                            final double pointY = centerY - ringRadius * Math.sin(angle);
                            final PointF2 point = new PointF2((float)pointX, (float)pointY);
                            if (side == 0) {
                                previous = new PointF2((float)(centerX + ringRadius * Math.cos(angle + angleStep)), (float)(centerY - ringRadius * Math.sin(angle + angleStep)));
                            }
                            if (Math.abs(point.getX() - previous.getX()) > 1.0f || Math.abs(point.getY() - previous.getY()) > 1.0f) {
                                axisModel.getMinorGridLines().drawLineBetween(point, previous);
                                previous = point;
                            }
                        }
                        angle -= angleStep;
                        ++side;
                    }
                }
            }
        }
    }

    /**
     * Draws the axis line along y = position and the tick marks of a category axis laid across the
     * rectangle's width. Category type 2 is handed to drawTimeTickMarks instead. Tick i sits i + 1
     * slots from the left edge, or from the right when reversed, and the starting edge gets an
     * extra major tick. When countFromMax is set, the axis maximum truncated to int replaces the
     * caller's count.
     */
    static void drawCategoryTickMarks(final DrawingCanvas canvas, final AxisModel axisModel, final boolean rotated, final float position, final Rectangle2 rectangle2, final int count) {
        if (MathUtil.isEmpty(rectangle2)) {
            return;
        }
        if (axisModel.getCategoryType() == 2) {
            drawTimeTickMarks(canvas, axisModel, rotated, position, rectangle2);
            return;
        }
        axisModel.getAxisLine().drawLine(rectangle2.getX(), position, rectangle2.getRight(), position);
        final PageView owner = axisModel.getOwner();
        float unusedOffset = 0.0f;
        int tickCount = count;
        if (axisModel.countFromMax) {
            tickCount = (int)axisModel.getMaxValue();
        }
        float divisions;
        // On-tick layout uses count − 1 gaps (at least 1), plus half a category when
        // `addHalfCategory` is set. Otherwise each tick owns a full slot. With width 300 and 4
        // ticks the spacing is 100, about 85.7 with the half category, and 75 in slot mode.
        if (axisModel.isOnTickMarks() && !owner.isAnchored()) {
            divisions = (float)(tickCount - 1);
            if (divisions == 0.0f) {
                divisions = 1.0f;
            }
            if (axisModel.addHalfCategory) {
                divisions += 0.5f;
            }
        }
        else {
            divisions = (float)tickCount;
        }
        final double spacing = (double)rectangle2.getWidth() / divisions;
        float lastMajor = -1.0f;
        float lastMinor = -1.0f;
        // Worked case in slot mode with width 300 at x 0, 4 ticks and skip 2: spacing is 75, major
        // ticks fall at 0, 150 and 300, and minor ticks fall halfway back at 75 and 225.
        for (int i = 0; i < tickCount; ++i) {
            float tickPosition;
            if (!axisModel.isReversed()) {
                tickPosition = (float)(rectangle2.getX() + (i + 1) * spacing);
            }
            else {
                tickPosition = (float)(rectangle2.getX() + rectangle2.getWidth() - (i + 1) * spacing);
            }
            if (i == 0) {
                float start;
                if (!axisModel.isReversed()) {
                    start = rectangle2.getX();
                }
                else {
                    start = rectangle2.getRight();
                }
                drawMajorTickMark(canvas, axisModel, rotated, start, position, rectangle2);
                // The edge tick gets a minor companion half a skip interval outward, drawn only if
                // that position lies strictly inside the rectangle.
                final float first = start;
                float minorPosition;
                if (!axisModel.isReversed()) {
                    minorPosition = first - (float)(spacing * axisModel.getTickMarkSkip() / 2.0);
                }
                else {
                    minorPosition = first + (float)(spacing * axisModel.getTickMarkSkip() / 2.0);
                }
                if (minorPosition > rectangle2.getX() && minorPosition < rectangle2.getX() + rectangle2.getWidth()) {
                    drawMinorTickMark(canvas, axisModel, rotated, minorPosition, position, rectangle2);
                }
            }
            // Only every tickMarkSkip-th tick becomes major, with a minor tick halfway back toward
            // the previous major. Either kind is skipped when it lies within half the axis line
            // weight of the last one drawn, so two ticks that close are not drawn on top of each
            // other.
            if ((i + 1) % axisModel.getTickMarkSkip() == 0) {
                if (tickPosition >= rectangle2.getX() && tickPosition <= rectangle2.getX() + rectangle2.getWidth() && Math.abs(lastMajor - tickPosition) > (float)axisModel.getAxisLine().getWeight() / 2.0f) {
                    drawMajorTickMark(canvas, axisModel, rotated, tickPosition, position, rectangle2);
                    lastMajor = tickPosition;
                }
                final float current = tickPosition;
                float minorPosition;
                if (!axisModel.isReversed()) {
                    minorPosition = current - (float)(spacing * axisModel.getTickMarkSkip() / 2.0);
                }
                else {
                    minorPosition = current + (float)(spacing * axisModel.getTickMarkSkip() / 2.0);
                }
                if (minorPosition > rectangle2.getX() && minorPosition < rectangle2.getX() + rectangle2.getWidth() && Math.abs(lastMinor - minorPosition) > (float)axisModel.getAxisLine().getWeight() / 2.0f) {
                    drawMinorTickMark(canvas, axisModel, rotated, minorPosition, position, rectangle2);
                    lastMinor = minorPosition;
                }
            }
        }
    }

    /**
     * Time-axis variant of the category tick marks. Slots are counted in base units between the
     * truncated minimum and maximum: at least 1, plus half a slot with addHalfCategory when
     * neither header nor anchoring is on, or plus one slot when either is. Major ticks walk
     * labelValues, and each label moves the position by the width of one major step starting at
     * that label. Every tickMarkSkip-th result inside the rectangle, allowing DEFAULT_WIDTH slack,
     * gets a tick. Minor ticks then walk from the minimum by minor steps.
     */
    private static void drawTimeTickMarks(final DrawingCanvas canvas, final AxisModel axisModel, final boolean rotated, final float position, final Rectangle2 rectangle2) {
        final ArrayList values = axisModel.labelValues;
        final PageView owner = axisModel.getOwner();
        axisModel.getAxisLine().drawLine(rectangle2.getX(), position, rectangle2.getRight(), position);
        float unusedOffset = 0.0f;
        final int maxValue = (int)axisModel.getMaxValue();
        final int minValue = (int)axisModel.getMinValue();
        final int baseUnit = axisModel.getBaseUnit();
        float divisions;
        if (!owner.getHeader().isEnabled() && !owner.isAnchored()) {
            divisions = countTimeUnits(baseUnit, maxValue, minValue, axisModel.getOwner().getDateMode());
            if (divisions == 0.0f) {
                divisions = 1.0f;
            }
            if (axisModel.addHalfCategory) {
                divisions += 0.5f;
            }
        }
        else {
            divisions = countTimeUnits(baseUnit, maxValue, minValue, axisModel.getOwner().getDateMode()) + 1;
        }
        final double spacing = (double)rectangle2.getWidth() / divisions;
        float unusedMajor = 0.0f;
        float unusedMinor = 0.0f;
        float majorPosition;
        if (axisModel.isReversed()) {
            majorPosition = rectangle2.getX() + rectangle2.getWidth();
        }
        else {
            majorPosition = rectangle2.getX();
        }
        new TextSize(axisModel.textWidth, axisModel.textHeight);
        for (int i = 0; i < values.size(); ++i) {
            final int value = UnitConverter.toInt(axisModel.labelValues.get(i));
            // Step width in pixels is the slot width times the base units from this label to one
            // major step after it, so steps whose unit count varies keep proportional widths.
            final float step = (float)(spacing * countTimeUnits(baseUnit, addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)axisModel.getMajorUnit(), value, axisModel.getOwner().getDateMode()), value, axisModel.getOwner().getDateMode()));
            if (axisModel.isReversed()) {
                majorPosition -= step;
            }
            else {
                majorPosition += step;
            }
            // The starting edge always gets a major tick, regardless of the skip filter.
            if (i == 0) {
                float start;
                if (!axisModel.isReversed()) {
                    start = rectangle2.getX();
                }
                else {
                    start = rectangle2.getRight();
                }
                drawMajorTickMark(canvas, axisModel, rotated, start, position, rectangle2);
            }
            if (i % axisModel.getTickMarkSkip() == 0 && majorPosition + DEFAULT_WIDTH >= rectangle2.getX() && majorPosition - DEFAULT_WIDTH <= rectangle2.getX() + rectangle2.getWidth()) {
                drawMajorTickMark(canvas, axisModel, rotated, majorPosition, position, rectangle2);
            }
        }
        float minorPosition;
        if (axisModel.isReversed()) {
            minorPosition = rectangle2.getX() + rectangle2.getWidth();
        }
        else {
            minorPosition = rectangle2.getX();
        }
        // nextMajor tracks the next major date after current. A minor step that lands exactly on
        // it is not drawn and nextMajor moves on. A step that overshoots it also moves nextMajor
        // on, so the comparison stays ahead of the walk.
        int current = minValue;
        int nextMajor = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)axisModel.getMajorUnit(), minValue, axisModel.getOwner().getDateMode());
        // The do-while runs at least once and stops after the first position that falls outside
        // the rectangle.
        do {
            // Minor ticks that land on a major tick are skipped.
            boolean drawTick = true;
            final int next = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMinorUnitScale(), (int)axisModel.getMinorUnit(), current, axisModel.getOwner().getDateMode());
            if (next == nextMajor) {
                drawTick = false;
                nextMajor = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)axisModel.getMajorUnit(), nextMajor, axisModel.getOwner().getDateMode());
            }
            if (next >= nextMajor) {
                nextMajor = addTimeUnits(axisModel.getBaseUnit(), axisModel.getMajorUnitScale(), (int)axisModel.getMajorUnit(), nextMajor, axisModel.getOwner().getDateMode());
            }
            final float step = (float)(spacing * countTimeUnits(baseUnit, next, current, axisModel.getOwner().getDateMode()));
            if (axisModel.isReversed()) {
                minorPosition -= step;
            }
            else {
                minorPosition += step;
            }
            if (drawTick && minorPosition >= rectangle2.getX() && minorPosition <= rectangle2.getX() + rectangle2.getWidth()) {
                drawMinorTickMark(canvas, axisModel, rotated, minorPosition, position, rectangle2);
            }
            current = next;
        } while (minorPosition >= rectangle2.getX() && minorPosition <= rectangle2.getX() + rectangle2.getWidth());
    }

    /**
     * Draws tick lines for a horizontal value axis. When a crossing axis exists, the axis line's y
     * is shifted by that axis's line width plus the tick length, added for label position 1 and
     * subtracted for 2. Min, max and interval are log-converted on log axes, while the list values
     * are mapped as they stand. Log axes draw minor ticks between each label and its neighbour,
     * and linear axes finish with drawMajorTicks across the full width.
     */
    static void drawValueTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        // Shift past the crossing axis line and its tick marks
        if (axis.crossingAxis != null) {
            if (axis.tickLabelPosition == 1) {
                position += (float) (axis.crossingAxis.line.getWidth() + axis.getTickLength());
            }
            else if (axis.tickLabelPosition == 2) {
                position -= (float) (axis.crossingAxis.line.getWidth() + axis.getTickLength());
            }
        }
        
        axis.getAxisLine().setPoints(bounds.getX(), position, bounds.getRight(), position);
        ArrayList values = axis.tickValues;
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        
        if (!axis.isReversed()) {
            int i;
            for (i = 0; i < values.size(); ++i) {
                double value = com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                // Neighbour test: from index 2 on, a value is compared with the one before it, and
                // indices 0 and 1 are compared with the one after. Forward axes drop a value
                // closer than labelScale × interval to that neighbour, so with interval 20 the
                // list 0, 20, 40, 50 draws no line for 50 (gap 10).
                if (i - 1 > 0) {
                    double diff = Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i - 1))));
                    if (diff < interval * ClusterMath.labelScale) {
                        continue;
                    }
                } else if (i + 1 < values.size()) {
                    double diff = Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i + 1))));
                    if (diff < interval * ClusterMath.labelScale) {
                        continue;
                    }
                }
                
                // Example: minimum 0, maximum 100 and bounds at x 50 with width 400 put value 25
                // at 150.
                float pos = (float) ((double) bounds.getX() + (value - minValue) / (maxValue - minValue) * (double) bounds.getWidth());
                // Minor log ticks for the span from the previous label to this one are drawn
                // before this tick's line, and only for values that passed the neighbour test.
                if (axis.isLogarithmic() && i > 0) {
                    ClusterMath.drawMinorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(),
                            com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i - 1)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i)));
                }
                ClusterMath.drawTickLine(canvas, axis, inverted, pos, position, bounds);
            }
        } else {
            int i;
            for (i = values.size() - 1; i >= 0; --i) {
                double value = com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                // Reversed axes require exact equality with the interval instead of the labelScale
                // tolerance, so any gap that differs at all drops the tick.
                if (i - 1 > 0) {
                    double diff = Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i - 1))));
                    if (diff != interval) {
                        continue;
                    }
                } else if (i + 1 < values.size()) {
                    double diff = Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i + 1))));
                    if (diff != interval) {
                        continue;
                    }
                }
                
                // Reversed mapping measures max − value from the left, so with the same numbers 25
                // lands at 350.
                float pos = (float) ((double) bounds.getX() + (maxValue - value) / (maxValue - minValue) * (double) bounds.getWidth());
                if (axis.isLogarithmic() && i < values.size() - 1) {
                    ClusterMath.drawMinorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(),
                            com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(values.get(i + 1)));
                }
                ClusterMath.drawTickLine(canvas, axis, inverted, pos, position, bounds);
            }
        }
        // Linear axes get their remaining marks from drawMajorTicks over the whole width; log axes
        // rely on the per-interval minor ticks drawn in the loop.
        if (!axis.isLogarithmic()) {
            ClusterMath.drawMajorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(), bounds);
        }
    }

    /**
     * Category tick marks along a vertical axis at x = position. There are categoryCount slots
     * when ticks sit between categories or the page view is enabled, otherwise categoryCount − 1
     * with a minimum of 1. Tick i sits i + 1 slots up from the bottom, or down from the top when
     * reversed. Every tickSkip-th tick gets an edge tick plus a second mark half a skip interval
     * back toward the start. With height 200 at y 0, 4 categories between ticks and skip 1, edge
     * ticks land at 150, 100, 50 and 0 and the halfway marks at 175, 125, 75 and 25.
     */
    static void drawCategoryTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, int categoryCount) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        if (axis.getCategoryType() == 2) {
            ClusterMath.drawCategoryLabels(canvas, axis, inverted, position, bounds);
            return;
        }
        axis.getAxisLine().setPoints(position, bounds.getY(), position, bounds.getBottom());
        
        PageView semAx = axis.getPageView();
        int slotCount = 0;
        if (axis.isBetweenTicks() || semAx.isEnabled()) {
            slotCount = categoryCount;
        } else {
            slotCount = categoryCount - 1;
            if (slotCount == 0) {
                slotCount = 1;
            }
        }
        
        // Slot height: on this vertical axis the categories divide the height, not the width.
        double slotWidth = bounds.getHeight() / (double) slotCount;
        
        for (int i = 0; i < categoryCount; ++i) {
            float tickPos;
            if (axis.isReversed()) {
                tickPos = (float) ((double) bounds.getY() + slotWidth * (double) (i + 1));
            } else {
                tickPos = (float) ((double) (bounds.getY() + bounds.getHeight()) - slotWidth * (double) (i + 1));
            }
            
            // The starting edge also gets an edge tick when it lies within the bounds.
            if (i == 0) {
                float pos = axis.isReversed() ? bounds.getY() : bounds.getBottom();
                if (pos >= bounds.getY() && pos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
                if (!axis.isReversed()) {
                    pos = pos + (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                } else {
                    pos = pos - (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                }
                if (pos >= bounds.getY() && pos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, pos, bounds);
                }
            }
            
            if ((i + 1) % axis.getTickSkip() == 0) {
                if (tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, tickPos);
                }
                
                float newPos = tickPos;
                if (!axis.isReversed()) {
                    newPos = newPos + (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                } else {
                    newPos = newPos - (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                }
                if (newPos >= bounds.getY() && newPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, newPos, bounds);
                }
            }
        }
    }

    /**
     * Time-axis variant of drawCategoryTicks for a vertical axis. It uses dateDifference and
     * addDateInterval with the page view's anchored flag as their last argument. Slots number the
     * date difference between the truncated limits, plus one with between-category placement or an
     * enabled page view, else at least 1. Major positions move up from the bottom, or down from
     * the top when reversed, one major step per tick value. Minor steps from the minimum then get
     * drawTickMarks unless they land on a major date, stopping once the position leaves the
     * bounds.
     */
    private static void drawCategoryLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds) {
        ArrayList categories = axis.tickValues;
        PageView semAx = axis.getPageView();
        
        axis.getAxisLine().setPoints(position, bounds.getY(), position, bounds.getBottom());
        
        int i = 0;
        float adjustment = 0.0f;
        float tempEdge = 0.0f;
        float edgePos;
        float tickPos;
        
        int maxDateInt = (int) axis.getMaximum();
        int minDateInt = (int) axis.getMinimum();
        
        int totalSteps = 0;
        int dateUnits = axis.getBaseUnit();
        
        if (semAx.getSettings().isBetweenCategories() || semAx.isEnabled()) {
            totalSteps = ClusterMath.dateDifference(dateUnits, maxDateInt, minDateInt, axis.getPageView().isAnchored()) + 1;
        } else {
            totalSteps = ClusterMath.dateDifference(dateUnits, maxDateInt, minDateInt, axis.getPageView().isAnchored());
            if (totalSteps == 0) {
                totalSteps = 1;
            }
        }
        
        // Pixels per date unit; each step's offset is this times the date units the step spans.
        double stepSize = bounds.getHeight() / (double) totalSteps;
        
        if (axis.isReversed()) {
            edgePos = bounds.getY();
        } else {
            edgePos = bounds.getY() + bounds.getHeight();
        }
        
        for (i = 0; i < categories.size(); ++i) {
            int catDate = com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toInt(axis.tickValues.get(i));
            int nextDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), catDate, axis.getPageView().isAnchored());
            
            float offset = (float) (stepSize * (double) ClusterMath.dateDifference(dateUnits, nextDate, catDate, axis.getPageView().isAnchored()));
            if (axis.isReversed()) {
                edgePos += offset;
            } else {
                edgePos -= offset;
            }
            // The starting edge gets an edge tick on the first pass, regardless of skip or bounds.
            if (i == 0) {
                float tempPos = axis.isReversed() ? bounds.getY() : bounds.getBottom();
                ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, tempPos);
            }
            // Every tickSkip-th value gets an edge tick if its position lies within the bounds,
            // allowing DEFAULT_WIDTH slack on both ends.
            if (i % axis.getTickSkip() == 0 && edgePos + ClusterMath.DEFAULT_WIDTH >= bounds.getY() && edgePos - ClusterMath.DEFAULT_WIDTH <= bounds.getY() + bounds.getHeight()) {
                ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, edgePos);
            }
        }
        
        if (axis.isReversed()) {
            tickPos = bounds.getY();
        } else {
            tickPos = bounds.getY() + bounds.getHeight();
        }
        
        // currentDate holds the next major date. isMajor starts true and is cleared when a minor
        // step lands exactly on it, so only positions off the major grid get a mark, and an
        // overshoot also advances currentDate.
        int prevDate = minDateInt;
        int currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), minDateInt, axis.getPageView().isAnchored());
        
        while (true) {
            boolean isMajor = true;
            int nextDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMinorUnitScale(), (int) axis.getMinorUnit(), prevDate, axis.getPageView().isAnchored());
            
            if (nextDate == currentDate) {
                currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), currentDate, axis.getPageView().isAnchored());
                isMajor = false;
            }
            
            if (nextDate >= currentDate) {
                currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), currentDate, axis.getPageView().isAnchored());
            }
            
            float offset = (float) (stepSize * (double) ClusterMath.dateDifference(dateUnits, nextDate, prevDate, axis.getPageView().isAnchored()));
            if (axis.isReversed()) {
                tickPos += offset;
            } else {
                tickPos -= offset;
            }
            
            if (isMajor) {
                if (tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, tickPos, bounds);
                }
            }
            
            prevDate = nextDate;
            // Stops after the first position outside the bounds; that position is neither drawn
            // nor revisited.
            if (!(tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight())) break;
        }
    }

    /**
     * Tick lines for a horizontal value axis, mapped with the raw minimum and maximum. A value is
     * drawn only when its gap to the neighbour (the previous one from index 2 on, the next one for
     * indices 0 and 1) exactly equals the major unit rounded to the precision
     * MathUtil.getPrecision gives for the two values. Positions run from the left, or from the
     * right when reversed, and drawMajorTicks finishes across the full width.
     */
    static void drawValueLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        axis.getAxisLine().setPoints(bounds.getX(), position, bounds.getRight(), position);
        
        if (!axis.isReversed()) {
            int i;
            for (i = 0; i < axis.tickValues.size(); ++i) {
                // tickValues must hold Double objects here, since each entry is cast directly.
                double value = (Double) axis.tickValues.get(i);
                if (i - 1 > 0) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i - 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i - 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                } else if (i + 1 < axis.tickValues.size()) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i + 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i + 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                }
                ClusterMath.drawTickLine(canvas, axis, inverted,
                        (float) ((double) bounds.getX() + (value - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()) * (double) bounds.getWidth()),
                        position, bounds);
            }
        } else {
            int i;
            for (i = axis.tickValues.size() - 1; i >= 0; --i) {
                double value = (Double) axis.tickValues.get(i);
                if (i - 1 > 0) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i - 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i - 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                } else if (i + 1 < axis.tickValues.size()) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i + 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i + 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                }
                ClusterMath.drawTickLine(canvas, axis, inverted,
                        (float) ((double) bounds.getX() + (axis.getMaximum() - value) / (axis.getMaximum() - axis.getMinimum()) * (double) bounds.getWidth()),
                        position, bounds);
            }
        }
        ClusterMath.drawMajorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(), bounds);
    }

    /**
     * Tick lines for a vertical value axis, with the axis line from bottom to top at x = position.
     * On a forward axis the list value at index i is not used for the position. It is recomputed
     * as min + interval × (size − 1 − i), so the last entry maps to the minimum at the bottom and
     * index 0 to the top. Reversed axes read the list value and measure down from the top. Log
     * axes add ticks between adjacent labels, and linear axes finish with drawLinearTicks.
     */
    static void drawHorizontalTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        axis.getAxisLine().setPoints(position, bounds.getBottom(), position, bounds.getY());
        
        ArrayList categories = axis.tickValues;
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        
        // With a digit count of 15 or more, the forward branch draws every tick without the
        // neighbour test.
        int precision = MathUtil.getDigitCount(interval);
        
        if (!axis.isReversed()) {
            int i;
            for (i = categories.size() - 1; i >= 0; --i) {
                double tickValue = minValue + interval * (double) (categories.size() - 1 - i);
                // The relative gap error must stay within epsilon. Index 0 or 1 with no following
                // element always passes, so a one-value list always draws.
                if (precision >= 15 || (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon))) {
                    float pos = (float) ((double) bounds.getY() + (maxValue - tickValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.isLogarithmic() && i > 0) {
                        // Log ticks for the span between the neighbouring label and this one are
                        // drawn before this tick's own mark.
                        ClusterMath.drawLogarithmicTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom(),
                                com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i - 1)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)));
                    }
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
            }
        } else {
            int i;
            for (i = 0; i < categories.size(); ++i) {
                double value = com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                if (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(value, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon)) {
                    // Reversed mapping measures value − min from the top, so the minimum sits on
                    // the top edge.
                    float pos = (float) ((double) bounds.getY() + (value - minValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.isLogarithmic() && i < categories.size() - 1) {
                        ClusterMath.drawLogarithmicTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom(),
                                com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i + 1)));
                    }
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
            }
        }
        // Linear axes finish with drawLinearTicks between the top and bottom of the bounds.
        if (!axis.isLogarithmic()) {
            ClusterMath.drawLinearTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom());
        }
    }

    /**
     * Draws the numeric tick labels of a vertical value axis and records their area in the axis
     * layout. series.update() runs first, before the first series cell is read for the format code
     * and link flag. Labels come from LabelFormatter with that cell's format when the label format
     * is source-linked and the cell exists, and from formatCellValue otherwise. Each label is a
     * box labelHeight tall, centred on its tick by yOffset and placed according to
     * tickLabelPosition, and position 0 draws no labels. layout.commit() is the last step, after
     * the label area's x and y are set.
     */
    static void drawAxisLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series, int depthBufferOffset) throws Exception {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        PageView page = axis.getPageView();
        series.update();
        
        AxisFormat labelFormat = axis.getLabelFormat();
        CellContext seriesLabel = series.getCells().get(0);
        // A missing first cell leaves a blank format code and the link flag true, and makes
        // useLabelCell false, so formatting falls back to formatCellValue.
        String lblName = seriesLabel != null ? seriesLabel.getFormatCode() : "";
        boolean cellRef = seriesLabel != null ? seriesLabel.isLinked() : true;
        boolean useLabelCell = labelFormat.isSourceLinked() && seriesLabel != null;
        
        LayoutBox layout = axis.getLayout();
        float startX = 0.0f;
        int textAlign = 8;
        // Gap between the plot edge and the text: twice the tick length plus the label gap plus
        // the depth offset, so tick length 5, gap 4 and depth 0 give 14 px. With a zero format
        // offset, yOffset centres a box 12 high on a tick at y 100, spanning 94 to 106.
        float tickOffset = (float) (2 * axis.getTickLength() + axis.getLabelGap()) + depthBufferOffset;
        float yOffset = axis.labelHeight / 2.0f + labelFormat.getOffset() / 10000;
        
        // Placement: position 1 starts the box labelWidth left of the bounds, position 2 starts it
        // tickOffset right of the right edge with align code 7, and position 3 puts it beside the
        // crossing line at position, to the right when inverted and to the left otherwise. The
        // label area's x moves to the same side.
        if (axis.tickLabelPosition == 1) {
            startX = (float) bounds.getX() - axis.labelWidth;
            layout.getLabelArea().bounds.setX((int) startX - layout.getLabelArea().bounds.getWidth());
        } else if (axis.tickLabelPosition == 2) {
            startX = (float) bounds.getRight() + tickOffset;
            textAlign = 7;
            layout.getLabelArea().bounds.setX((int) (startX + axis.labelWidth));
        } else if (axis.tickLabelPosition == 3) {
            if (inverted) {
                startX = position + tickOffset;
                textAlign = 7;
                layout.getLabelArea().bounds.setX((int) (startX + axis.labelWidth));
            } else {
                startX = position - axis.labelWidth;
                layout.getLabelArea().bounds.setX((int) startX - layout.getLabelArea().bounds.getWidth());
            }
        }
        
        layout.getLabelArea().bounds.setY(bounds.getY());
        ArrayList categories = axis.tickValues;
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        // Precision is the largest digit count among max, min and interval. At 15 or more it turns
        // off rounding and, on forward axes, the neighbour test.
        int maxPrecision = MathUtil.getDigitCount(maxValue);
        int minPrecision = MathUtil.getDigitCount(minValue);
        int ivPrecision = MathUtil.getDigitCount(interval);
        
        if (maxPrecision > ivPrecision) ivPrecision = maxPrecision;
        if (minPrecision > ivPrecision) ivPrecision = minPrecision;
        
        if (!axis.isReversed()) {
            int i;
            for (i = categories.size() - 1; i >= 0; --i) {
                // As in drawHorizontalTicks, forward axes recompute each value from the minimum
                // instead of reading the list. With minimum 0, interval 25 and five entries, index
                // 4 gives 0 at the bottom and index 0 gives 100 at the top. A tick above the top
                // edge is skipped, and so is every tick at label position 0.
                double tickValue = minValue + interval * (double) (categories.size() - 1 - i);
                // Apart from the epsilon test, lists of one or two values always pass at indices 0
                // and 1.
                if (ivPrecision >= 15 || (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || categories.size() <= 2 || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i)), com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon))) {
                    float tickPos = (float) ((double) bounds.getY() + (maxValue - tickValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (tickPos < bounds.getY() || axis.tickLabelPosition == 0) continue;
                    // Rounding to the shared digit count keeps error from the recomputed min + k ×
                    // interval out of the label value.
                    if (ivPrecision < 15) {
                        tickValue = MathUtil.round(tickValue, ivPrecision);
                    }
                    // Log values are converted back with fromLogScale before formatting.
                    tickValue = axis.isLogarithmic() ? axis.fromLogScale(tickValue) : tickValue;
                    // A percentage axis swaps in a percent format code, which only the linked-cell
                    // path reads. Other non-log values are scaled by 10 to the layout's
                    // display-unit power, so a power of 3 turns 2 into 2000.
                    if (axis.isPercentage()) {
                        lblName = "0%";
                    } else {
                        tickValue = axis.isLogarithmic() ? tickValue : (tickValue *= Math.pow(10.0, (double) axis.getLayout().getDisplayUnitPower()));
                    }
                    ArgbColor pointColor = labelFormat.getFontColor();
                    String textStr;
                    ArgbColor textColor;
                    if (useLabelCell) {
                        textStr = LabelFormatter.format(page.getBorder(), tickValue, lblName, cellRef, page.isAnchored());
                        textColor = LabelFormatter.getColor(tickValue, lblName, pointColor, axis);
                    } else {
                        textStr = ClusterMath.formatCellValue(axis, tickValue);
                        textColor = LabelFormatter.getColor(tickValue, labelFormat.getNumberFormat(), pointColor, axis);
                    }
                    // The box width is labelWidth minus tickOffset, with the depth offset added
                    // back on forward axes only. drawLabelText sees the box before the one-pixel
                    // widening below, which applies to positions other than 3 and shifts align-8
                    // boxes one pixel left.
                    RectangleF2 textRect2 = new RectangleF2(startX, tickPos - yOffset, axis.labelWidth - tickOffset + depthBufferOffset, axis.labelHeight);
                    drawLabelText(axis, textStr, textRect2);
                    if (axis.tickLabelPosition != 3) {
                        if (textAlign == 8) {
                            textRect2.setX(textRect2.getX() - 1.0f);
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                        if (textAlign == 7) {
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                    }
                    ClusterMath.drawStyledText(canvas, Rectangle2.fromRectangleF(textRect2), textStr, labelFormat.getFontName(),
                            Casts.cast(labelFormat.getFont(), FontClass.class), labelFormat.getFontSize(), textColor,
                            textAlign, 1, TextStyle.getDefault(), page.isEditable());
                }
            }
        } else {
            // Reversed axes read each value from the list, measure down from the top and skip the
            // above-top-edge check.
            int i;
            for (i = 0; i < categories.size(); ++i) {
                double tickValue = com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i));
                if (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(tickValue, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(tickValue, com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon)) {
                    float tickPos = (float) ((double) bounds.getY() + (tickValue - minValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.tickLabelPosition == 0) continue;
                    if (ivPrecision < 15) {
                        tickValue = MathUtil.round(tickValue, ivPrecision);
                    }
                    tickValue = axis.isLogarithmic() ? axis.fromLogScale(tickValue) : tickValue;
                    if (axis.isPercentage()) {
                        lblName = "0%";
                    } else {
                        tickValue = axis.isLogarithmic() ? tickValue : (tickValue *= Math.pow(10.0, (double) axis.getLayout().getDisplayUnitPower()));
                    }
                    ArgbColor pointColor = labelFormat.getFontColor();
                    String textStr;
                    ArgbColor textColor;
                    if (useLabelCell) {
                        textStr = LabelFormatter.format(page.getBorder(), tickValue, lblName, cellRef, page.isAnchored());
                        textColor = LabelFormatter.getColor(tickValue, lblName, pointColor, axis);
                    } else {
                        textStr = ClusterMath.formatCellValue(axis, tickValue);
                        textColor = LabelFormatter.getColor(tickValue, labelFormat.getNumberFormat(), pointColor, axis);
                    }
                    RectangleF2 textRect2 = new RectangleF2(startX, tickPos - yOffset, axis.labelWidth - tickOffset, axis.labelHeight);
                    drawLabelText(axis, textStr, textRect2);
                    if (axis.tickLabelPosition != 3) {
                        if (textAlign == 8) {
                            textRect2.setX(textRect2.getX() - 1.0f);
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                        if (textAlign == 7) {
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                    }
                    ClusterMath.drawStyledText(canvas, Rectangle2.fromRectangleF(textRect2), textStr, labelFormat.getFontName(),
                            Casts.cast(labelFormat.getFont(), FontClass.class), labelFormat.getFontSize(), textColor,
                            textAlign, 1, TextStyle.getDefault(), page.isEditable());
                }
            }
        }
        // Commits the label area set above to the layout; it runs even when no label passed the
        // filters.
        layout.commit();
    }
}
