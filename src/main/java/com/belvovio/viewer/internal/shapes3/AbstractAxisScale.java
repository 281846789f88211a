/*
 * Works out an axis's value range, tick step and bounds during layout, and measures its label
 * children. layout first runs calculateScale, which fetches the data minimum and maximum from the
 * grandparent ChartLayout2's plot area, pads them and derives minBound and maxBound from the
 * element's settings. It then calls the subclass hooks computeSteps, prepareScale and
 * computeBounds, and adjustAxisBounds may add one extra step at either end. The fields minValue,
 * maxValue, minBound, maxBound, majorUnit and swapped are shared across these steps.
 * releaseResources later writes the final bounds back to the element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

abstract class AbstractAxisScale extends BaseLayoutNode {
    protected double minValue;
    protected double maxValue;
    protected double minBound;
    protected double maxBound;
    protected double majorUnit;
    protected boolean autoMin = false;
    protected boolean autoMax = false;
    protected int index = 0;
    /**
     * Set in calculateScale when the resolved data minimum and maximum are both exactly 0, before
     * padding or element settings replace the bounds.
     */
    private boolean flatRange;
    /**
     * Set only by the last branch of calculateScale. It makes getMinimum and getMaximum return the
     * computed bounds instead of the element's own values.
     */
    protected boolean swapped;

    protected AbstractAxisScale(ChartAxis2 chartAxis) {
        super(chartAxis);
    }

    /**
     * The order matters. computeSteps runs after calculateScale has set the bounds, and must leave
     * majorUnit non-zero, or an ArgumentException2 is thrown before any bounds are computed.
     * adjustAxisBounds runs after computeBounds because it shifts the bounds by majorUnit.
     */
    public void layout(FloatSize bounds) {
        this.calculateScale();
        this.computeSteps();
        if (this.majorUnit == 0.0) {
            throw new ArgumentException2("Wrong step value, can't be equal 0");
        } else {
            this.prepareScale();
            this.computeBounds(bounds);
            this.adjustAxisBounds(bounds);
            this.updateState();
        }
    }

    @Override
    String getFontName() {
        // Returns a format string from the first section's row, not the element text. It does this
        // only when sections exist, the element is locked and the row's category is 5.
        // AlternateAxisLayout and AxisLayout instances take the alternate number format, and other
        // subclasses take the plain one. "General" and empty formats fall through to the "0%" or
        // element-text rule below.
        if (this.sections.size() != 0 && this.getContext().getElement().isLocked()) {
            TableRow tableRow = this.sections.get_Item(0).getRow();
            if (ElementTypeUtils.getCategory(tableRow.getType()) == 5) {
                if (TypeUtil.isInstance(this, AlternateAxisLayout.class) || TypeUtil.isInstance(this, AxisLayout.class)) {
                    if (!"General".equals(tableRow.getAlternateNumberFormat()) && !StringUtil.isEmpty(tableRow.getAlternateNumberFormat())) {
                        return tableRow.getAlternateNumberFormat();
                    }
                } else if (!"General".equals(tableRow.getNumberFormat()) && !StringUtil.isEmpty(tableRow.getNumberFormat())) {
                    return tableRow.getNumberFormat();
                }
            }

            // Reached when the row category is not 5, or when the chosen format is "General" or
            // empty. Group-eight row types get "0%".
            return ElementTypeUtils.isGroupEight(tableRow.getType()) ? "0%" : this.getContext().getElement().getText();
        } else {
            return this.getContext().getElement().getText();
        }
    }

    protected abstract void prepareScale();

    protected abstract void computeSteps();

    protected abstract void computeBounds(FloatSize bounds);

    @Override
    protected SizeF2 measure(FloatSize bounds) {
        // A hidden element or one at level 3 takes no space.
        if (this.getContext().getElement().isVisible() && this.getContext().getElement().getLevel() != 3) {
            float width = 0.0F;
            float height = 0.0F;

            // Only every getCount()-th child is measured, starting at index 0. The widest and
            // tallest values are taken independently, so the size may pair one child's width with
            // another's height.
            for (int i = 0; i < this.children6.size(); i += this.getContext().getCount()) {
                PointF2 pointF = this.children6.get_Item(i).computeSize(bounds).copy();
                if (pointF.X > width) {
                    width = pointF.X;
                }

                if (pointF.Y > height) {
                    height = pointF.Y;
                }
            }

            return new SizeF2(width, height);
        } else {
            return new SizeF2(0.0F, 0.0F);
        }
    }

    /**
     * Applies only to range-seven row types and non-dashed elements. It enlarges a positive
     * maximum or a negative minimum by about 10.9%, for example 100 becomes about 110.9. A minimum
     * of exactly 0 is moved just below zero instead.
     */
    private void padRange() {
        if (ElementTypeUtils.isRangeSeven(this.sections.get_Item(0).getRow().getType())) {
            if (!this.getContext().getElement().isDashed()) {
                if (this.getContext().getElement().isShowMarkers() && this.maxValue > 0.0) {
                    this.maxValue += this.maxValue * 0.10899999737739563;
                }

                if (this.getContext().getElement().isReversed() && this.minValue < 0.0) {
                    this.minValue += this.minValue * 0.10899999737739563;
                } else if (this.getContext().getElement().isReversed() && this.minValue == 0.0) {
                    this.minValue = -9.999999747378752E-5;
                }

            }
        }
    }

    /**
     * Adds one more step when the data range ends close to zero.
     */
    private void adjustAxisBounds(FloatSize bounds) {
        if (ElementTypeUtils.isRangeSeven(this.sections.get_Item(0).getRow().getType())) {
            if (!this.getContext().getElement().isDashed()) {
                if (this.getContext().getElement().isReversed() || !this.getContext().getElement().isShowMarkers()) {
                    // min and max are read through one-element arrays that resolveBounds fills in.
                    // This is the same plot-area query that calculateScale makes.
                    double min = 0.0;
                    double max = 0.0;
                    double[] minArr = new double[]{min};
                    double[] maxArr = new double[]{max};
                    ChartLayout2 layout = TypeUtil.cast(this.getParent().getParent(), ChartLayout2.class);
                    layout.getPlotAreaLayout().resolveBounds(this, minArr, maxArr);
                    min = minArr[0];
                    max = maxArr[0];
                    // Example: min 10 and max 100 give 10/90 ≈ 0.11, which is at most 0.197, so
                    // minBound drops by one majorUnit and a tick is added at the new bound.
                    if (this.getContext().getElement().isReversed() && min > 0.0 && min / (max - min) <= 0.197) {
                        this.minBound -= this.majorUnit;
                        this.addTickValue(this.minBound);
                    }

                    // The mirror case for an all-negative range. The new maximum gets its own
                    // CellValueRenderer, inserted first in children6 and also registered as a
                    // child.
                    if (this.getContext().getElement().isShowMarkers() && max < 0.0 && MathUtils.absDouble(max) / (MathUtils.absDouble(min) - MathUtils.absDouble(max)) <= 0.197) {
                        this.maxBound += this.majorUnit;
                        CellValueRenderer worksheetRenderer = new CellValueRenderer(this.maxBound, this);
                        this.children6.insertItem(0, worksheetRenderer);
                        this.addChild((LayoutNode2) worksheetRenderer);
                    }

                }
            }
        }
    }

    protected final void calculateScale() {
        // The current values are passed in through one-element arrays, and resolveBounds writes
        // the resolved range back into them.
        double[] minArr = new double[]{this.minValue};
        double[] maxArr = new double[]{this.maxValue};
        TypeUtil.cast(this.getParent().getParent(), ChartLayout2.class).getPlotAreaLayout().resolveBounds(this, minArr, maxArr);
        this.minValue = minArr[0];
        this.maxValue = maxArr[0];
        this.padRange();
        // For dashed elements, a NaN minimum, or a minimum above 1, is reset to 0.
        if (this.getContext().getElement().isDashed()) {
            if (DoubleHelper.isNaN(this.minValue)) {
                this.minValue = 0.0;
            }

            if (this.minValue > 1.0) {
                this.minValue = 0.0;
            }
        }

        this.maxBound = this.maxValue;
        this.minBound = this.minValue;
        this.flatRange = this.maxValue == 0.0 && this.minValue == 0.0;
        if (!this.getContext().getElement().isShowMarkers()) {
            // When isShowMarkers is false, maxBound comes from the element's opacity value, passed
            // through limitTop for dashed elements. Likewise, minBound comes from the gap width
            // unless the element is reversed.
            this.maxBound = this.getContext().getElement().isDashed() ? this.getContext().limitTop(this.getContext().getElement().getOpacity()) : this.getContext().getElement().getOpacity();
        }

        if (!this.getContext().getElement().isReversed()) {
            this.minBound = this.getContext().getElement().isDashed() ? this.getContext().limitTop(this.getContext().getElement().getGapWidth()) : this.getContext().getElement().getGapWidth();
        }

        // A zero-width range at 0 is widened by 1, and the value is placed a tenth inside.
        // Example: bounds 0 and 0 in the else branch give maxBound 1 and maxValue 1 - 0.1 = 0.9.
        if (this.minBound == 0.0 && this.maxBound == 0.0) {
            if (!this.getContext().getElement().isShowMarkers() && this.getContext().getElement().isReversed()) {
                --this.minBound;
                this.minValue = this.minBound + (this.maxBound - this.minBound) / 10.0;
            } else {
                ++this.maxBound;
                this.maxValue = this.maxBound - (this.maxBound - this.minBound) / 10.0;
            }
        } else if (this.minValue == this.maxValue) {
            if (!this.getContext().getElement().isShowMarkers() && this.getContext().getElement().isReversed()) {
                this.minBound = this.maxValue > 0.0 ? 0.0 : this.maxValue - 1.0;
                this.minValue = this.minBound;
            } else if (this.getContext().getElement().isShowMarkers() && !this.getContext().getElement().isReversed()) {
                this.maxBound = this.minValue < 0.0 ? 0.0 : this.minValue + 1.0;
                this.maxValue = this.maxBound;
            }
        } else if (this.minBound > this.maxBound) {
            if (this.getContext().getElement().isReversed()) {
                --this.minBound;
                this.minValue = this.minBound + (this.maxBound - this.minBound) / 10.0;
            } else if (this.getContext().getElement().isShowMarkers()) {
                ++this.maxBound;
                this.maxValue = this.maxBound - (this.maxBound - this.minBound) / 10.0;
            }
        }

        // Example: both values are 0, markers are on and there is no reversal, with gap width 5.
        // The earlier branch sets maxBound to 1, which is still below minBound 5. This block then
        // sets both values to 5, the bounds to 0..10, and marks the scale swapped.
        if (this.minBound > this.maxBound && this.getContext().getElement().isShowMarkers() && !this.getContext().getElement().isReversed() && this.flatRange) {
            this.maxValue = this.minBound;
            this.minValue = this.minBound;
            this.maxBound = this.minBound * 2.0;
            this.minBound = 0.0;
            this.swapped = true;
        }

    }

    protected final boolean isSwapped() {
        return this.swapped;
    }

    protected final double getMinimum() {
        // Returns the opacity setting unless markers are shown or the scale was swapped, in which
        // case it returns maxBound.
        return !this.getContext().getElement().isShowMarkers() && !this.isSwapped() ? this.getContext().getElement().getOpacity() : this.maxBound;
    }

    protected final double getMaximum() {
        // Returns the gap width unless the element is reversed or the scale was swapped, in which
        // case it returns minBound.
        return !this.getContext().getElement().isReversed() && !this.isSwapped() ? this.getContext().getElement().getGapWidth() : this.minBound;
    }

    @Override
    protected void releaseResources() {
        // maxBound is stored through setBoundsLeft and minBound through setBoundsTop.
        this.getContext().getElement().setBoundsLeft(this.getCalculatedMax());
        this.getContext().getElement().setBoundsTop(this.getCalculatedMin());
    }

    public final double getCalculatedMax() {
        return this.maxBound;
    }

    public final double getCalculatedMin() {
        return this.minBound;
    }
}
