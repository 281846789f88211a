/*
 * Builds the ticks of a numeric axis and maps them onto the plot. computeSteps turns the axis
 * element's auto and manual settings into minBound, maxBound and majorUnit, and prepareScale reads
 * those fields to recreate one tick per step plus one at the maximum. getAngle gives the clamped
 * crossing value. The two edge methods convert visible tick values and log-scale minor values into
 * offsets along the plot width, or along the plot height for text shapes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.MathUtils;
import java.util.Iterator;

abstract class TickCalculator extends AbstractAxisScale {

    TickCalculator(ChartAxisInfo axis) {
        super(axis);
    }

    @Override
    protected void prepareScale() {
        items.clear();
        removeAllChildren();
        double val = minBound;
        // With min 0, max 10 and unit 3 the loop adds 0, 3, 6 and 9 and leaves val at 12;
        // computeSteps never leaves majorUnit below 1.
        while (val < maxBound) {
            addChild(getContext().createTick(val));
            val += majorUnit;
        }

        addChild(getContext().createTick(MathUtils.roundToDigits(maxBound, 10)));
        // Hide the last tick when the step overshoots the maximum.
        if (MathUtils.roundToDigits(val, 4) > MathUtils.roundToDigits(maxBound, 4)) {
            items.get_Item(items.size() - 1).setVisible(false);
        }
    }

    @Override
    protected void computeSteps() {
        autoMin = getContext().getElement().isAutoMin();
        autoMax = getContext().getElement().isAutoMax();
        index = 1;
        majorUnit = 1;
        // A manual major unit is scaled and raised to at least 1, so 0.5 becomes 1.
        if (!getContext().getElement().isMajorUnitAuto()) {
            double majorUnit2;
            majorUnit2 = getContext().scaleValue(getContext().getElement().getMajorUnit());
            majorUnit2 = MathUtils.maxDouble(majorUnit2, 1);
            majorUnit = majorUnit2;
        }

        minBound = roundDown(minBound);
        maxBound = roundUp(maxBound);
        // Only an automatic bound keeps its widened whole value. A manual bound is replaced by the
        // scaled setting, rounded to 10 digits when the other bound is automatic and used as is
        // when both are manual.
        if (getContext().getElement().isAutoMax() && getContext().getElement().isAutoMin()) {
            index = 1;
        } else if (!getContext().getElement().isAutoMax() && getContext().getElement().isAutoMin()) {
            index = 1;
            maxBound = MathUtils.roundToDigits(getContext().scaleValue(getContext().getElement().getMaxValue()), 10);
        } else if (getContext().getElement().isAutoMax() && !getContext().getElement().isAutoMin()) {
            index = 1;
            minBound = MathUtils.roundToDigits(getContext().scaleValue(getContext().getElement().getMinValue()), 10);
        } else {
            minBound = getContext().scaleValue(getContext().getElement().getMinValue());
            maxBound = getContext().scaleValue(getContext().getElement().getMaxValue());
        }

        // Keep the tick count at or below 1000.
        while ((maxBound - minBound) / majorUnit > 1000) {
            majorUnit *= 2;
        }
    }

    /**
     * For input 0 or more, the whole part of the magnitude gains 1 when it differs from the
     * magnitude, so 2.3 gives 3. Negative input returns the negated whole part, so -2.7 gives -2.
     */
    private double roundUp(final double input) {
        final boolean sign = input >= 0;
        final double val = MathUtils.absDouble(input);
        if (sign) {
            double res = Arrays.floorToInt(val);
            if (res != val) {
                res += 1;
            }

            return res;
        }

        return -(double) Arrays.floorToInt(val);
    }

    /**
     * Mirror of roundUp: 2.7 gives 2 and -2.3 gives -3.
     */
    private double roundDown(final double input) {
        boolean sign = input >= 0;
        double val = MathUtils.absDouble(input);
        if (!sign) {
            double res = Arrays.floorToInt(val);
            if (res != val) {
                res += 1;
            }

            return -res;
        }

        return Arrays.floorToInt(val);
    }

    @Override
    public float getAngleAsFloat() {
        return toFloat(getAngle());
    }

    @Override
    public double getAngle() {
        double crossValue;
        // A zero cross value with minBound strictly between 0 and 1 is moved to the scaled value
        // of 1 before clamping.
        if (getContext().getElement().getCrossValue() == 0 && minBound > 0 && minBound < 1) {
            crossValue = getContext().scaleValue(1);
        } else {
            crossValue = getContext().scaleValue(getContext().getElement().getCrossValue());
        }

        final double maxValue = getContext().scaleValue(maxBound);
        final double minValue = getContext().scaleValue(minBound);
        if (getContext().getElement().getCrossMode() == 1) {
            crossValue = maxValue;
        }

        if (crossValue > maxValue) {
            crossValue = maxValue;
        }

        if (crossValue < minValue) {
            crossValue = minValue;
        }

        // This check runs after clamping, so in cross mode 0 any series whose model type passes
        // isGroupEight forces the crossing to the maximum.
        if (getContext().getElement().getCrossMode() == 0 && hasDateValues()) {
            crossValue = maxValue;
        }

        return crossValue;
    }

    private boolean hasDateValues() {
        final Iterator iterator = sections.createIterator();
        try {
            while (iterator.hasNext()) {
                final ChartSeries series = (ChartSeries) iterator.next();
                if (ElementTypeUtils.isGroupEight(series.getModel().getType())) {
                    return true;
                }
            }

            return false;
        } finally {
            // The iterator is disposed on both the early true return and the normal end.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public ItemList<Float> getLeftEdges() {
        final ItemList<Float> list = new ItemList<Float>();
        final double maxValue = getContext().scaleValue(getCalculatedMax());
        final double minValue = getContext().scaleValue(getCalculatedMin());
        final float len = getContext().isTextShape() ? getPlotHeight() : getPlotWidth();
        for (int i = 0; i < items.size(); i++) {
            if (items.get_Item(i).isVisible()) {
                final double value = getContext().scaleValue(TypeUtil.cast(items.get_Item(i).getValue(), double.class));
                // Non-reversed value axes and reversed text axes measure from the far end: with
                // min 0, max 10 and length 200, value 3 maps to 60 here and to 140 in the other
                // branch. Hidden ticks are skipped, so the list can be shorter than items.
                if (!getContext().getElement().isReversed() && !getContext().isTextShape() ||
                        (getContext().getElement().isReversed() && getContext().isTextShape())) {
                    list.addItem(len - (float) ((maxValue - value) / (maxValue - minValue) * len));
                } else {
                    list.addItem((float) ((maxValue - value) / (maxValue - minValue) * len));
                }
            }
        }

        return list;
    }

    @Override
    public ItemList<Float> getRightEdges() {
        final ItemList<Float> list = new ItemList<Float>();
        final double maxValue = getContext().scaleValue(getCalculatedMax());
        final double minValue = getContext().scaleValue(getCalculatedMin());
        final float len = getContext().isTextShape() ? getPlotHeight() : getPlotWidth();
        double k = getCalculatedMin() * 2;
        double exponent = getCalculatedMin();
        // Minor positions between successive powers of the log base.
        while (k < getCalculatedMax()) {
            while (k < exponent * getContext().getElement().getLogBase() && k < getCalculatedMax()) {
                double value = getContext().scaleValue(k);
                k += exponent;
                if (!getContext().getElement().isReversed() && !getContext().isTextShape() ||
                        (getContext().getElement().isReversed() && getContext().isTextShape())) {
                    list.addItem(len - (float) ((maxValue - value) / (maxValue - minValue) * len));
                } else {
                    list.addItem((float) ((maxValue - value) / (maxValue - minValue) * len));
                }
            }

            exponent *= getContext().getElement().getLogBase();
            k = exponent * 2;
        }

        return list;
    }

}
