/*
 * Computes the ticks of a numeric chart axis from the inherited fields baseValue, dataValue,
 * minValue2, maxValue2, majorStep and scaleMode, and from the flags of the context element.
 * computeSteps runs first: it derives the major step and the bounds, and chooseScaleMode records
 * one of three fill modes. prepareScale then reads those fields and walks the bounds in major
 * steps to fill tickItems, so it depends on computeSteps having run. increaseStep and decreaseStep
 * move the step along a 1, 2, 5, 10 ladder and are shared by the scaling helpers. getLeftEdges,
 * getRightEdges and getWidth51 turn the finished ticks and bounds into pixel positions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.core.render.charts.runtime.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;

/**
 * Abstract scale whose tick list is built from the min/max/step fields computed in computeSteps;
 * the context element's isGreaterZero and isAutoHeight flags decide which bound is fitted to the
 * data and which is taken from getMaximum/getMinimum.
 */
abstract class AxisTickCalculator extends AbstractAxisScale {

    /**
     * Initializes a new instance of the {@link AxisTickCalculator} class.
     *
     * @param chartAxis ChartAxis.
     */
    protected AxisTickCalculator(ChartAxis2 chartAxis) {
        super(chartAxis);
    }

    /**
     * Axis scale preparation.
     */
    @Override
    protected void prepareScale() {
        // Both the tick list and the child elements are cleared, so calling prepareScale again
        // rebuilds the ticks from scratch instead of appending to earlier ones.
        tickItems.clear();
        this.removeAllChildren();
        // scale modes: 0 - from max down to min, 1 - from min up to max, 2 - around zero
        switch (scaleMode) {
            case 0:
                fillTicksDecimal();
                break;
            case 1:
                fillTicksFromMin();
                break;
            case 2:
                fillTicksAroundZero();
                break;
            default:
                break;
        }

        // For chart or first-series types in group eight, the first tick is dropped when it
        // overshoots maxValue2. This assumes prepareScale produced at least one tick.
        if (ElementTypeUtils.isGroupEight(this.getContext().getChart().getChartModel().getType()) || ElementTypeUtils.isGroupEight(this.series.get_Item(0).getSeriesData().getType())) {
            if (TypeUtil.<Double>toDouble(this.tickItems.get_Item(0).getValue(), double.class) > this.maxValue2) {
                this.removeChild(this.tickItems.get_Item(0));
            }
        }
    }

    /**
     * Fills axis ticks if scale mode is around zero.
     */
    private void fillTicksAroundZero() {
        int decimalsCount;
        // The digit count of the step is used to round every generated value, so that repeated
        // additions such as 0.1 + 0.1 + 0.1 yield 0.3 rather than a binary-rounding neighbour.
        decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);

        double res;
        // Each iteration adds the rounded value res, not the raw i, so errors do not accumulate.
        // The second condition keeps the loop going while i is less than one step above maxValue2,
        // so one tick past the maximum is produced; for example, with max 95 and step 10 the ticks
        // are 0 through 100.
        for (double i = 0.0; i <= this.maxValue2 || ExcelNumericHelper.subtractRounded(i, this.maxValue2) < this.majorStep; i = res + this.majorStep) {
            res = MathUtils.roundToDigits(i, decimalsCount);
            // With a fixed top (not auto height), the overshooting tick is clamped to maxValue2
            // itself.
            if (!this.getContext().getElement().isAutoHeight() && res > this.maxValue2) {
                this.addChild(this.maxValue2);
            } else {
                this.addChild(res);
            }
        }

        if (this.getContext().getElement().isAutoHeight() && !this.isSwapped()) {
            // This is Integer.MIN_VALUE as a double, a fallback used only when the list is empty.
            double scale = -2.147483648E9d;
            if (this.tickItems.size() > 0) {
                scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);
            }

            // When the top tick lies more than a step above the data, the tick is dropped if the
            // data would still fill no more than about 0.952 of the span from baseValue to the
            // previous tick. Example: base 0, top tick 120, step 10, data 95: 95/110 ≈ 0.86, so
            // 120 is removed.
            if (scale - dataValue > this.majorStep) {
                double previous = scale - this.majorStep;

                if ((dataValue - this.baseValue) / (previous - this.baseValue) <= 0.9523809523809523d) {
                    this.removeChild(this.tickItems.get_Item(this.tickItems.size() - 1));
                }
            } else if ((dataValue - this.baseValue) / (scale - this.baseValue) > 0.9523809523809523d) {
                this.addChild(MathUtils.roundToDigits(scale + this.majorStep, decimalsCount));
            }
        }

        //Fill ticks less than zero
        this.tickItems.reverse();
        double step;

        // Mirrors the upward loop: it starts one step below zero and continues until it is one
        // step past minValue2. With a fixed bottom (not isGreaterZero), the overshoot is clamped
        // to minValue2.
        for (double k = 0.0 - this.majorStep; k >= this.minValue2 || ExcelNumericHelper.subtractRounded(this.minValue2, k) < this.majorStep; k = step - this.majorStep) {
            step = MathUtils.roundToDigits(k, decimalsCount);
            if (!this.getContext().getElement().isGreaterZero() && step < this.minValue2) {
                this.addChild(this.minValue2);
            } else {
                this.addChild(step);
            }
        }

        if (this.getContext().getElement().isGreaterZero()) {
            // This is Integer.MAX_VALUE as a double, used only when no tick exists yet.
            double scale = 2.147483647E9d;
            if (this.tickItems.size() > 0) {
                scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);
            }

            // This is the lower-end counterpart of the top-tick trimming above. The last tick (the
            // lowest) is removed when the data stays within the 0.952 ratio of the tighter span,
            // and one lower tick is added when the ratio is exceeded.
            if (baseValue - scale > this.majorStep) {
                double next = scale + this.majorStep;

                if ((baseValue - dataValue) / (next - dataValue) <= 0.9523809523809523d) {
                    this.removeChild(this.tickItems.get_Item(this.tickItems.size() - 1));
                }
            } else {
                if ((baseValue - dataValue) / (scale - dataValue) > 0.9523809523809523d) {
                    this.addChild(MathUtils.roundToDigits(scale - this.majorStep, decimalsCount));
                }
            }
        }
    }

    /**
     * Fills axis ticks if scale mode is from min.
     */
    private void fillTicksFromMin() {
        // Ticks are generated upward from minValue2 and reversed at the end, so tickItems ends up
        // ordered from maximum to minimum, like the other fill modes.
        double i = this.minValue2;
        double delta;
        int decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);
        // As in the around-zero loop, this yields every step from minValue2 up to the first value
        // at least one step beyond maxValue2. Example: min 0, max 25, step 10 gives 0, 10, 20, 30.
        for (; i <= this.maxValue2 || i < this.maxValue2 + this.majorStep; i = delta + this.majorStep) {
            delta = MathUtils.roundToDigits(i, decimalsCount);

            if (!this.getContext().getElement().isAutoHeight() && delta > this.maxValue2) {
                this.addChild(this.maxValue2);
            } else {
                this.addChild(delta);
            }
        }

        // On a swapped axis, top ticks are removed while they exceed twice dataValue. The loop
        // stops at a zero tick, which prevents it from emptying a list that reaches zero.
        if (this.isSwapped()) {
            double scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);

            while (scale != 0d && scale > this.dataValue * 2) {
                this.removeChild(this.tickItems.get_Item(this.tickItems.size() - 1));
                scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);
            }
        } else if (this.getContext().getElement().isAutoHeight()) {
            double scale = -2.147483648E9d;
            if (this.tickItems.size() > 0) {
                scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);
            }

            // Walks a candidate top value down one step at a time while it stays more than a step
            // above the data and the data still fills no more than about 0.952 of the span from
            // minValue2. Each time the lowered candidate still satisfies the ratio, the current
            // last tick is removed.
            if (ExcelNumericHelper.subtractRounded(scale, dataValue) > this.majorStep && scale != 0) {
                while (ExcelNumericHelper.subtractRounded(scale, dataValue) > this.majorStep && scale != 0
                        && (dataValue - this.minValue2) / (scale - this.minValue2) <= 0.9523809523809523d) {
                    scale -= this.majorStep;
                    if ((dataValue - this.minValue2) / (scale - this.minValue2) <= 0.9523809523809523d) {
                        this.removeChild(this.tickItems.get_Item(this.tickItems.size() - 1));
                    }
                }
            } else if ((dataValue - this.minValue2) / (scale - this.minValue2) > 0.9523809523809523d && scale != 0) {
                this.addChild(MathUtils.roundToDigits(scale + this.majorStep, decimalsCount));
            }
        }

        this.tickItems.reverse();
    }

    /**
     * Fills axis ticks if scale mode is decimal, going from max down to min.
     */
    private void fillTicksDecimal() {
        // Stepping runs on SystemDecimal values with 14 digits instead of doubles, so that
        // subtracting the step many times from maxValue2 does not drift. The copy is needed
        // because i is later overwritten in place through copyTo.
        SystemDecimal i = TypeUtil.toDecimal(this.maxValue2, 14).copy();

        int decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);

        // The loop continues while i is at or above minValue2, or while i + majorStep is still
        // above minValue2. This produces one tick below the minimum. Example: max 100, min 5, step
        // 20 gives 100, 80, 60, 40, 20, 0.
        while (SystemDecimal.isGreaterOrEqual(i, TypeUtil.toDecimal(Double.valueOf(this.minValue2), 14)) || !SystemDecimal.isGreaterOrEqual(TypeUtil.toDecimal(Double.valueOf(this.minValue2), 14), SystemDecimal.addDecimal(i, TypeUtil.toDecimal(Double.valueOf(this.majorStep), 14)))) {
            // Each tick is converted back to a double with 15 digits and then rounded to the
            // step's digit count before it is stored.
            double scale = TypeUtil.<Double>toDoubleFromDecimal(i, 15);
            scale = MathUtils.roundToDigits(scale, decimalsCount);

            if (!this.getContext().getElement().isGreaterZero() && scale < this.minValue2) {
                this.addChild(this.minValue2);
            } else {
                this.addChild(scale);
            }

            SystemDecimal majorStepDecim = TypeUtil.toDecimal(Double.valueOf(-this.majorStep), 14);
            // i is updated in place by adding the negated step, rather than by creating a new
            // SystemDecimal.
            SystemDecimal.addDecimal(i, majorStepDecim).copyTo(i);
        }

        if (this.getContext().getElement().isGreaterZero()) {
            double scale = 2.147483647E9d;
            if (this.tickItems.size() > 0) {
                scale = TypeUtil.<Double>toDouble(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class);
            }

            // The bottom-tick trimming or extension uses maxValue2 as the reference point instead
            // of dataValue. When the ratio is exceeded, the extra lower tick is stored as a
            // decimal copy of i.
            if (baseValue - scale > this.majorStep && scale != 0) {
                double next = scale + this.majorStep;

                if ((baseValue - this.maxValue2) / (next - this.maxValue2) <= 0.9523809523809523d) {
                    this.removeChild(this.tickItems.get_Item(this.tickItems.size() - 1));
                }
            } else if ((baseValue - this.maxValue2) / (scale - this.maxValue2) > 0.9523809523809523d && scale != 0) {
                double scaleValue = MathUtils.roundToDigits(scale - this.majorStep, decimalsCount);
                TypeUtil.toDecimal(scaleValue, 14).copyTo(i);
                this.addChild(i.copy());
            }
        }

        for (int key = 0; key < this.tickItems.size(); ++key) {
            this.tickItems.get_Item(key).setValue(ObjectConverter.toDoubleValue(this.tickItems.get_Item(key).getValue()));
        }
    }

    /**
     * Computes the major step and the axis bounds.
     */
    @Override
    protected void computeSteps() {
        // The auto flags come from the element before scaling. scalePositiveRange,
        // scaleNegativeRange and the only-positive/negative helpers may clear them, and
        // chooseScaleMode reads them afterwards.
        this.autoMin = this.getContext().getElement().isGreaterZero();
        this.autoMax = this.getContext().getElement().isAutoHeight();
        if (this.getContext().isVisible()) {
            this.computeInitialScale();
        } else {
            this.scaleAroundZero();
        }

        // A manual extent sets a lower limit for the step; for example, a step of 2 with extent 5
        // becomes 5.
        if (!this.getContext().isAutoExtentX() && majorStep < this.getContext().getExtentX()) {
            majorStep = this.getContext().getExtentX();
        }

        // When the element is not shadowed, the step is replaced outright by the border width,
        // overriding both the computed step and the extent floor above.
        if (!this.getContext().getElement().isShadow()) {
            majorStep = this.getContext().getElement().getBorderWidth();
        }

        // Caps the tick count near 1000 by doubling the step. Example: range 5000 with step 1
        // becomes 2, then 4, then 8, giving 625 intervals.
        while ((maxValue2 - minValue2) / majorStep > 1000) {
            majorStep *= 2;
        }
    }

    /**
     * Computes initial min, max values and major step.
     */
    private void computeInitialScale() {
        // The lower input is baseValue when isGreaterZero is set, otherwise getMaximum(). The
        // upper input is dataValue only for an auto-height, unswapped axis, otherwise
        // getMinimum().
        double min = this.getContext().getElement().isGreaterZero() ? this.baseValue : this.getMaximum();
        double max = this.getContext().getElement().isAutoHeight() && !this.isSwapped() ? this.dataValue : this.getMinimum();

        // Single-element arrays act as out parameters: computeNiceRange writes the step into the
        // first array and the margin into the second.
        double[] minStepOut = {0.0};
        double[] minMarginOut = {0.0};
        AxisTicks.computeNiceRange(min, minStepOut, minMarginOut, this.getContext());
        double majorStepMin = minStepOut[0];
        double marginMin = minMarginOut[0];

        double[] maxStepOut = {0.0};
        double[] maxMarginOut = {0.0};
        AxisTicks.computeNiceRange(max, maxStepOut, maxMarginOut, this.getContext());
        double majorStepMax = maxStepOut[0];
        double marginMax = maxMarginOut[0];

        // The larger of the two nice steps is kept, and its absolute value is used, so the step is
        // non-negative from here on.
        this.majorStep = MathUtils.maxDouble(majorStepMin, majorStepMax);
        this.majorStep = MathUtils.absDouble(this.majorStep);

        this.minValue2 = MathUtils.minDouble(min, marginMin);
        this.maxValue2 = MathUtils.maxDouble(max, marginMax);

        // Only the sign combinations that are listed are refined. Equal bounds, or a positive min
        // with a non-positive max, keep the margin-based bounds and step set above.
        if (min != max) {
            if (min > 0 && max > 0) {
                this.scalePositiveRange();
            } else if (min < 0 && max < 0) {
                this.scaleNegativeRange();
            } else if (min < 0 && max >= 0) {
                this.scaleCrossingRange();
            }
        }

        // The order matters: adjustScaleBounds switches on the scaleMode that chooseScaleMode has
        // just set.
        this.chooseScaleMode();
        this.adjustScaleBounds();
    }

    /**
     * Computes the bounds the ticks would reach and chooses a coarser or finer major step.
     */
    private void adjustScaleBounds() {
        // newMinValue and newMaxValue are local estimates of where the fill loops would end. Apart
        // from the group-eight pinning below, only majorStep is changed here; the bounds
        // themselves are not.
        double newMinValue = minValue2;
        double newMaxValue = maxValue2;
        int decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);
        double i = 0;
        switch (scaleMode) {
            case 0:
                i = this.maxValue2;

                if (!this.getContext().getElement().isGreaterZero()) {
                    newMinValue = this.getMaximum();
                } else {
                    // Simulates the descending walk of fillTicksDecimal from maxValue2, keeping
                    // the last rounded value as the predicted lowest tick.
                    while (i >= this.minValue2 || this.minValue2 - i < this.majorStep) {
                        i = MathUtils.roundToDigits(i, decimalsCount);
                        newMinValue = i;
                        i = ExcelNumericHelper.subtractRounded(i, this.majorStep);
                    }

                    if (!(ExcelNumericHelper.subtractRounded(baseValue, newMinValue) > this.majorStep && newMinValue != 0
                            || !((baseValue - this.minValue2) / (newMinValue - this.maxValue2) > 0.9523809523809523d) || newMinValue == 0)) {
                        newMinValue = MathUtils.roundToDigits(newMinValue - this.majorStep, decimalsCount);
                    }
                }
                break;
            case 1:
                i = this.minValue2;

                if (!this.getContext().getElement().isAutoHeight()) {
                    newMaxValue = this.getMinimum();
                } else {
                    double scale;

                    double scaleValue = MathUtils.roundToDigits(i, decimalsCount);

                    scale = this.majorStep;

                    // On a swapped axis, 20 intervals are required over the data range before the
                    // step stops shrinking; otherwise 10 are required.
                    int k = this.isSwapped() ? 20 : 10;
                    // scale holds the step from before each decrease, so after the loop the step
                    // goes back to the last value that still gave fewer than k intervals. Example:
                    // data 100, min 0, step 50, k 10: 3 → 20 gives 6 → 10 gives 11, stop; the step
                    // becomes 20.
                    while ((dataValue - this.minValue2 + this.majorStep) / this.majorStep < k) {
                        scale = this.majorStep;
                        this.decreaseStep();
                    }

                    this.majorStep = scale;

                    // The predicted top is reached by stepping from minValue2 to twice dataValue
                    // on a swapped axis, or to one step above dataValue otherwise.
                    double j = this.isSwapped() ? dataValue * 2 : dataValue + this.majorStep;

                    while (scaleValue < j) {
                        scaleValue = MathUtils.roundToDigits(scaleValue, decimalsCount);
                        newMaxValue = scaleValue;
                        scaleValue = ExcelNumericHelper.addRounded(scaleValue, this.majorStep);
                    }

                    if (!(ExcelNumericHelper.subtractRounded(newMaxValue, dataValue) > this.majorStep && newMaxValue != 0
                            || !((dataValue - this.minValue2) / (newMaxValue - this.minValue2) > 0.9523809523809523d) || newMaxValue == 0)) {
                        newMaxValue = MathUtils.roundToDigits(newMaxValue + this.majorStep, decimalsCount);
                    }
                }
                break;
            case 2:
                // Around zero, the minimum and the maximum are each predicted by walking outward
                // from 0 in whole steps, mirroring fillTicksAroundZero.
                i = 0;
                if (this.getContext().getElement().isGreaterZero()) {
                    while (i >= this.minValue2 || this.minValue2 - i < this.majorStep) {
                        i = MathUtils.roundToDigits(i, decimalsCount);
                        newMinValue = i;
                        i = ExcelNumericHelper.subtractRounded(i, this.majorStep);
                    }
                    if ((!(ExcelNumericHelper.subtractRounded(baseValue, newMinValue) > this.majorStep) || newMinValue == 0)
                            && (baseValue - this.minValue2) / (newMinValue - this.maxValue2) > 0.9523809523809523d && newMinValue != 0) {
                        newMinValue = MathUtils.roundToDigits(newMinValue - this.majorStep, decimalsCount);
                    }
                } else {
                    newMinValue = getMaximum();
                }

                i = 0;
                if (!this.getContext().getElement().isAutoHeight()) {
                    newMaxValue = this.getMinimum();
                } else {
                    while (i <= this.maxValue2 || i < this.maxValue2 + this.majorStep) {
                        i = MathUtils.roundToDigits(i, decimalsCount);
                        newMaxValue = i;
                        i = ExcelNumericHelper.addRounded(i, this.majorStep);
                    }

                    if (!(ExcelNumericHelper.subtractRounded(newMaxValue, dataValue) > this.majorStep && newMaxValue != 0
                            || !((dataValue - this.minValue2) / (newMaxValue - this.minValue2) > 0.9523809523809523d) || newMaxValue == 0)) {
                        newMaxValue = MathUtils.roundToDigits(newMaxValue + this.majorStep, decimalsCount);
                    }
                }
                break;
            default:
                break;
        }

        // For group-eight types, a data maximum of exactly 1 or a base of exactly -1 pins the
        // corresponding bound on the real fields as well as on the estimate.
        if (ElementTypeUtils.isGroupEight(this.getContext().getChart().getChartModel().getType()) || ElementTypeUtils.isGroupEight(this.series.get_Item(0).getSeriesData().getType())) {
            if (dataValue == 1 && this.getContext().getElement().isAutoHeight()) {
                newMaxValue = dataValue;
                this.maxValue2 = newMaxValue;
            }
            if (baseValue == -1 && this.getContext().getElement().isGreaterZero()) {
                newMinValue = baseValue;
                this.minValue2 = newMinValue;
            }
        }

        double currentStep = this.majorStep;
        // Aims for about 11 intervals (21 when swapped). Example: bounds 0..100 with step 5 gives
        // 20 > 11, so the step rises to 10. With step 20 it is decreased to 10; because 100 is not
        // more than 10 × 10, the decreased step is kept.
        if ((newMaxValue - newMinValue) / this.majorStep > (this.isSwapped() ? 21 : 11)) {
            this.increaseStep();
        } else {
            this.decreaseStep();
            if (newMaxValue - newMinValue > 10 * this.majorStep) {
                this.majorStep = currentStep;
            }
        }
    }

    /**
     * Chooses axis scale mode and sets correct min and max.
     */
    private void chooseScaleMode() {
        // When both ends are automatic, the axis spans zero (mode 2). A zero base, or equal
        // positive values, gives an upward fill from 0. A zero data value, or equal negative
        // values, gives a downward fill to 0. If both checks hold, the second one wins, leaving
        // mode 0.
        if (autoMin && autoMax) {
            scaleMode = 2;

            if (baseValue == 0 || (dataValue == baseValue && dataValue > 0)) {
                scaleMode = 1;
                this.minValue2 = 0;
            }

            if (dataValue == 0 || (dataValue == baseValue && dataValue < 0)) {
                scaleMode = 0;
                this.maxValue2 = 0;
            }
        } else if (autoMin && !autoMax) {
            // Only the minimum is automatic, so the top is fixed at getMinimum() and filled
            // downward. Example: base 50, top 100 gives 0.5 < 0.833, so the bottom snaps to 0;
            // with base 90 the ratio is 0.9 and minValue2 keeps its earlier value.
            scaleMode = 0;
            this.maxValue2 = this.getMinimum();

            if (baseValue > 0 && baseValue / this.maxValue2 < 0.8333333134651184d) {
                this.minValue2 = 0;
            }
        } else if (!autoMin && autoMax) {
            scaleMode = 1;
            this.minValue2 = this.getMaximum();
        } else {
            // When neither end is automatic, both bounds come from the element. With shadow
            // enabled, the step is recomputed as the nice step of their span.
            scaleMode = 1;
            this.minValue2 = this.getMaximum();
            this.maxValue2 = this.getMinimum();

            if (this.getContext().getElement().isShadow()) {
                double range = ExcelNumericHelper.subtractRounded(this.maxValue2, this.minValue2);
                double[] stepOut = {0.0};
                double[] marginOut = {0.0};

                AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());
                range = stepOut[0];

                this.majorStep = range;
            }
        }
    }

    /**
     * Computes min and max values for axis with positive values.
     */
    private void scalePositiveRange() {
        // range is the data spread above the base, and it is the value passed to computeNiceRange.
        double range = ExcelNumericHelper.subtractRounded(dataValue, baseValue);
        double[] stepOut = {0.0};
        double[] marginOut = {0.0};

        AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());
        double step = stepOut[0];
        double margin = marginOut[0];

        // A base at least five spans above zero means the data sits in a narrow band far from
        // zero, so the axis is not started at 0. Example: base 100, data 110 gives a range of 10
        // and a ratio of 10.
        if (baseValue / range >= 5) {
            this.maxValue2 = this.baseValue + margin;
            this.majorStep = MathUtils.absDouble(step);

            // Continuing the example: if the nice step is 2, then 10/2 = 5 ≥ 5, so increaseStep
            // makes it 5.
            if (ExcelNumericHelper.subtractRounded(dataValue, baseValue) / this.majorStep >= 5) {
                this.increaseStep();
            }

            int decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);
            // j counts double-steps below the base: floor((3 × base − data) / (2 × step)). With
            // base 100, data 110 and step 5, this is floor(190/10) = 19, so the candidate minimum
            // is 95. Because (100 − 95)/10 is not above 2, 95 is kept.
            double j = this.baseValue * 3;
            j = j - dataValue;
            j = MathUtils.roundToDigits(j, 10);
            j = j / (this.majorStep * 2);
            j = MathUtils.floor(j);
            if (autoMin && autoMax) {
                this.autoMin = false;

                if (ElementTypeUtils.isRangeNine(this.series.get_Item(0).getSeriesData().getType())) {
                    this.minValue2 = this.baseValue - this.majorStep;
                } else {
                    double minimumAdjustment = j * this.majorStep;
                    minimumAdjustment = MathUtils.roundToDigits(minimumAdjustment, decimalsCount);
                    range = this.baseValue - minimumAdjustment;
                    if (range / (this.majorStep * 2) > 2) {
                        minimumAdjustment -= this.majorStep;
                    }

                    this.minValue2 = minimumAdjustment;
                }
            }
        } else {
            // A narrow ratio anchors the minimum at zero; when both ends were automatic, the
            // automatic minimum is turned off.
            if (autoMin && autoMax) {
                this.autoMin = false;
            }
            this.minValue2 = 0;
        }
    }

    /**
     * Computes min and max values for axis with negative values.
     */
    private void scaleNegativeRange() {
        // This is the negative-side counterpart of scalePositiveRange, with the span measured as
        // baseValue − dataValue.
        double range = baseValue - dataValue;
        double[] stepOut = {0.0};
        double[] marginOut = {0.0};

        AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());
        double step = stepOut[0];
        double margin = marginOut[0];

        if (baseValue / range >= 5) {
            this.maxValue2 = dataValue - margin / 2;
            this.minValue2 = this.dataValue + margin;
            this.majorStep = MathUtils.absDouble(step);

            if ((dataValue - baseValue) / majorStep >= 8) {
                this.increaseStep();
            }

            int decimalsCount = ExcelNumericHelper.countSignificantDigits(this.majorStep);
            double j = 0;
            // Walks down from 0 by whole steps until three more steps would reach dataValue.
            // Example: step 10, data −35: 0 − 30 > −35, so j becomes −10; then −40 is not greater,
            // so the loop stops with j at −10.
            while (j - 3 * this.majorStep > this.dataValue) {
                j = MathUtils.roundToDigits(j, decimalsCount) - this.majorStep;
            }

            if (autoMin && autoMax) {
                this.maxValue2 = j;
            }
        } else {
            if (autoMin && autoMax) {
                this.autoMax = false;
            }
            this.maxValue2 = 0;
        }
    }

    /**
     * Computes min and max values
     * when axis and series have positive and negative values.
     */
    private void scaleCrossingRange() {
        // When the data crosses zero, only the step is refined. It is raised once if more than
        // nine steps would fit in the range, and the bounds stay as computeInitialScale set them.
        double range = dataValue - baseValue;
        double[] stepOut = {0.0};
        double[] marginOut = {0.0};

        AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());

        this.majorStep = MathUtils.absDouble(stepOut[0]);

        if ((dataValue - baseValue) / this.majorStep > 9) {
            this.increaseStep();
        }
    }

    /**
     * Moves the step up the 1, 2, 5 ladder by reading its leading significant digit from the
     * invariant string form. A leading 1 or 5 doubles the step; any other digit multiplies it by
     * 2.5. Examples: 1 → 2, 2 → 5, 5 → 10, 20 → 50. Exactly 1 keeps the default digit 1. The sign
     * is preserved, and a zero step stays zero.
     */
    private void increaseStep() {
        double majorStepMax;
        char decimalSeparator = ObjectConverter.<Character>parseChar(NumberFormatInfo2.getReadOnlyInvariant().getNumberDecimalSeparator());
        boolean isPositive = !(this.majorStep < 0);
        majorStepMax = this.majorStep;
        majorStepMax = MathUtils.absDouble(majorStepMax);
        int exponent = 1;

        if (majorStepMax > 1) {
            exponent = IntUtils.<Integer>parseDefault(CharUtils.digitValue(DoubleHelper.toStringInvariant(majorStepMax).charAt(0)));
        } else if (majorStepMax == 0) {
            this.majorStep = 0;
        }

        // Below 1, leading zeros and the invariant decimal separator are skipped to find the first
        // significant digit; for example, 0.2 yields 2, which gives 0.5.
        if (majorStepMax < 1) {
            String stringValue = DoubleHelper.toStringInvariant(majorStepMax);
            for (int i = 0; i < stringValue.length(); i++) {
                if (stringValue.charAt(i) != '0' && stringValue.charAt(i) != decimalSeparator) {
                    exponent = IntUtils.<Integer>parseDefault(CharUtils.digitValue(stringValue.charAt(i)));
                    break;
                }
            }
        }

        if (exponent != 1 && exponent != 5) {
            majorStepMax = majorStepMax * 5.0 / 2.0;
        } else {
            majorStepMax *= 2;
        }

        if (!isPositive) {
            majorStepMax = -majorStepMax;
        }
        this.majorStep = majorStepMax;
    }

    /**
     * Moves the step down the same ladder. A leading 1 or 2 halves it; any other digit multiplies
     * it by 0.4. Examples: 10 → 5, 5 → 2, 2 → 1, 1 → 0.5. A zero step returns immediately, and the
     * sign is restored at the end.
     */
    private void decreaseStep() {
        char decimalSeparator = ObjectConverter.<Character>parseChar(NumberFormatInfo2.getReadOnlyInvariant().getNumberDecimalSeparator());
        boolean isPositive = !(this.majorStep < 0);
        double majorStepMax = this.majorStep;
        majorStepMax = MathUtils.absDouble(majorStepMax);
        int exponent = 1;

        if (majorStepMax > 1) {
            exponent = IntUtils.<Integer>parseDefault(CharUtils.digitValue(DoubleHelper.toStringInvariant(majorStepMax).charAt(0)));
        } else if (majorStepMax == 0) {
            this.majorStep = 0;
            return;
        }

        if (majorStepMax < 1) {
            String stringValue = DoubleHelper.toStringInvariant(majorStepMax);
            for (int i = 0; i < stringValue.length(); i++) {
                if (stringValue.charAt(i) != '0' && stringValue.charAt(i) != decimalSeparator) {
                    exponent = IntUtils.<Integer>parseDefault(CharUtils.digitValue(stringValue.charAt(i)));
                    break;
                }
            }
        }

        if (exponent != 1 && exponent != 2) {
            majorStepMax = majorStepMax * 2.0 / 5.0;
        } else {
            majorStepMax /= 2;
        }

        if (!isPositive) {
            majorStepMax = -majorStepMax;
        }
        this.majorStep = majorStepMax;
    }

    /**
     * Used when the context is not visible: only same-sign, distinct base and data values get
     * their bounds refined, and chooseScaleMode then runs in every case.
     */
    private void scaleAroundZero() {
        if (baseValue != dataValue) {
            if (baseValue >= 0 && dataValue >= 0) {
                this.scalePositiveOnly();
            } else if (baseValue < 0 && dataValue < 0) {
                this.scaleNegativeOnly();
            }
        }

        this.chooseScaleMode();
    }

    /**
     * The step starts as the element's border width, but j is walked in multiples of the nice
     * step. Example: nice step 10, maxValue2 −35: j moves 0, −10, −20, −30, −40 and stops at −40;
     * with both ends automatic, the maximum becomes −40 plus the border width.
     */
    private void scaleNegativeOnly() {
        double range = this.baseValue - this.dataValue;
        this.majorStep = this.getContext().getElement().getBorderWidth();
        double[] stepOut = {0.0};
        double[] marginOut = {0.0};

        AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());

        double majorStepMin = stepOut[0];
        double margin = marginOut[0];

        if (dataValue / range >= 5) {
            this.maxValue2 = this.dataValue;
            this.minValue2 = this.dataValue + margin;
            double step = MathUtils.absDouble(majorStepMin);

            int decimalsCount = ExcelNumericHelper.countSignificantDigits(step);
            double j = 0;
            while (j > this.maxValue2) {
                j = MathUtils.roundToDigits(j, decimalsCount) - step;
            }

            if (autoMin && autoMax) {
                this.maxValue2 = j + this.majorStep;
                this.autoMax = false;
            }
        } else {
            if (autoMin && autoMax) {
                this.autoMax = false;
            }

            this.maxValue2 = 0;
        }
    }

    /**
     * Unlike the other helpers, range is taken from the current minValue2 and maxValue2 rather
     * than from base and data. Example: base 100 with nice step 10: j climbs to 100, and with both
     * ends automatic the minimum becomes 100 minus the border width.
     */
    private void scalePositiveOnly() {
        double range = this.maxValue2 - this.minValue2;
        this.majorStep = this.getContext().getElement().getBorderWidth();
        double[] stepOut = {0.0};
        double[] marginOut = {0.0};

        AxisTicks.computeNiceRange(range, stepOut, marginOut, this.getContext());

        double majorStepMax = stepOut[0];
        double margin = marginOut[0];

        if (this.baseValue / range >= 5) {
            this.minValue2 = this.baseValue;
            this.maxValue2 = this.baseValue + margin;
            double step = MathUtils.absDouble(majorStepMax);

            int decimalsCount = ExcelNumericHelper.countSignificantDigits(step);
            double j = 0;
            while (j < this.minValue2) {
                j = MathUtils.roundToDigits(j, decimalsCount) + step;
            }

            if (autoMin && autoMax) {
                this.minValue2 = j - this.majorStep;
                this.autoMin = false;
            }
        } else {
            if (this.autoMin && this.autoMax) {
                this.autoMin = false;
            }

            this.minValue2 = 0;
        }
    }

    /**
     * Hides ticks whose distance to a neighbour differs from the major step.
     */
    protected final void hideCloseTicks() {
        // Tolerance relative to the step: with step 10, a neighbour gap of 5 gives |10 − 5|/10 =
        // 0.5, which exceeds 1e-6, so that tick is hidden.
        double error = 1e-006d;
        for (int i = 0; i < this.tickItems.size(); i++) {
            // Ticks from index 2 onward are compared with the previous tick; indexes 0 and 1 are
            // compared with the following tick instead.
            if (i - 1 > 0) {
                if (MathUtils.absDouble(ExcelNumericHelper.subtractRounded(
                        this.majorStep,
                        MathUtils.absDouble(ExcelNumericHelper.subtractRounded(
                                TypeUtil.<Double>toDouble(this.tickItems.get_Item(i).getValue(), double.class),
                                TypeUtil.<Double>toDouble(this.tickItems.get_Item(i - 1).getValue(), double.class)))
                )) / this.majorStep > error) {
                    this.tickItems.get_Item(i).setVisible(false);
                }
            } else if (i + 1 < this.tickItems.size()) {
                if (MathUtils.absDouble(ExcelNumericHelper.subtractRounded(
                        this.majorStep,
                        MathUtils.absDouble(ExcelNumericHelper.subtractRounded(
                                TypeUtil.<Double>toDouble(this.tickItems.get_Item(i).getValue(), double.class),
                                TypeUtil.<Double>toDouble(this.tickItems.get_Item(i + 1).getValue(), double.class)))
                )) / this.majorStep > error) {
                    this.tickItems.get_Item(i).setVisible(false);
                }
            }
        }
    }

    /**
     * Returns the pixel position of the value chosen by getAngle.
     */
    @Override
    public float getWidth51() {
        return this.toPosition(this.getAngle());
    }

    /**
     * Chooses the value that getWidth51 turns into a position. It starts from the element's line
     * weight, takes maxValue2 when the series index is 1, and clamps the result into [minValue2,
     * maxValue2]. First-series types 78 and 79 always use minValue2.
     */
    @Override
    public double getAngle() {
        double maxValue = this.maxValue2;
        double minValue = this.minValue2;

        double key = this.getContext().getElement().getLineWeight();
        if (this.getContext().getElement().getSeriesIndex() == 1) {
            key = maxValue;
        }
        if (key > maxValue) {
            key = maxValue;
        }
        if (key < minValue) {
            key = minValue;
        }

        if (this.series.get_Item(0).getSeriesData().getType() == 78 || this.series.get_Item(0).getSeriesData().getType() == 79) {
            key = minValue;
        }

        return key;
    }

    /**
     * @return Positions of minor ticks along the axis.
     */
    @Override
    public ItemList<Float> getRightEdges() {
        ItemList<Float> result = new ItemList<Float>();

        float axisLength = this.isTextShape() ? this.getHeight46() : this.getWidth52();
        // The pixel spacing is the extent's share of the value range times the axis length.
        // Example: extent 2, range 10 and length 200 give a spacing of 40.
        float step = (float) (this.getContext().getExtentX() / (this.getCalculatedMax() - this.getCalculatedMin()) * axisLength);

        if (step == 0) {
            throw new TextException("MinorTickMarkElement step can't be equal 0");
        }

        float position;
        // For a non-filled element, positions run from the far end toward 0, for example 200, 160,
        // …, 0; otherwise they run upward from 0.
        if (!this.getContext().getElement().isFilled()) {
            position = axisLength;
            step = -step;
        } else {
            position = 0;
        }

        // The do-while always records the starting position and stops at the first position
        // outside [0, axisLength]. With a spacing of 40 on 200 pixels it yields six positions,
        // including both ends.
        do {
            result.addItem(position);
            position += step;
        } while (position >= 0 && position <= axisLength);

        return result;
    }

    /**
     * @return Array of ticks positions for grid drawing. Ticks values are set from right to left.
     */
    @Override
    public ItemList<Float> getLeftEdges() {
        ItemList<Float> result = new ItemList<Float>();

        // tickItems is ordered from maximum to minimum, so it is walked backwards; hidden ticks
        // (such as those hidden by hideCloseTicks) are skipped.
        for (int i = this.tickItems.size() - 1; i >= 0; i--) {
            if (this.tickItems.get_Item(i).isVisible5()) {
                result.addItem(this.toPosition(TypeUtil.<Double>toDouble(this.tickItems.get_Item(i).getValue(), double.class)));
            }
        }

        return result;
    }

}
