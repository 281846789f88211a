/*
 * Lays out the labels of a vertical value axis. beforeUpdate rebuilds the tick labels and reverses
 * them for a reversed axis. It sizes the node to the widest label plus padding by the full offered
 * height, then runUpdate works out how far the end labels overhang. computeBounds enlarges the
 * major step and recurses while the labels need more room or exceed the tick limit, then resets
 * minValue and maxValue from the end ticks. valueToOffset maps a value to the vertical position
 * that onUpdate uses to place each label.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ValueAxisTicks extends AxisTickCalculator {

    ValueAxisTicks(ChartAxis2 origin) { super(origin); }

    @Override
    protected void beforeUpdate(FloatSize size) {
        removeAllChildren();
        layout(size);
        if (getContext().getElement().isReversed()) { tickItems.reverse(); }
        hideCloseTicks();
        SizeF2 measured = measure(size).duplicate();
        setWidth(measured.getWidth() + getCellPadding());
        setHeight(size.getHeight());
        arrangeChildren(measured.duplicate());
        runUpdate(size);
    }

    @Override
    protected void onUpdate(FloatSize size) {
        CellValueRenderer item;
        float offset;
        for (int i = 0; i < tickItems.size(); i++) {
            item = tickItems.get_Item(i);
            offset = valueToOffset(TypeUtil.convertTo(item.getValue(), double.class).doubleValue()) - item.getLayoutHeight() / 2;
            // Each label is centred vertically on its value; in state 1 it is right-aligned inside
            // the padding, otherwise it starts after the padding.
            item.setOffsetX(getState() == 1 ? getLayoutWidth() - getCellPadding() - item.getLayoutWidth() : getCellPadding());
            item.setOffsetY(offset);
        }

        for (LayoutNode2 child : getChildren()) { child.markPending(); }
    }

    @Override
    protected void computeBounds(FloatSize size) {
        PointWithOffset contentBounds = TypeUtil.cast(getParent().getParent(), ChartLayout2.class).computeContentBounds(new FloatSize(getContext().getContext().getPlotWidth(), getContext().getContext().getPlotHeight()));
        boolean autoLayout = TypeUtil.cast(getContext().getContext().getLayoutElement().getLayout(), ChartElementLayout.class).isAutoLayout();
        // Extent is the room the labels may use: content height plus 2, or the layout element's
        // height for a manual layout in position 1; for the series type checked next it becomes
        // half the smaller plot side when manual, or 0.6 of the smaller content side when auto.
        double extent = contentBounds.getHeight() + 2F;
        if (!autoLayout && getContext().getContext().getLayoutElement().getLayout().getPosition() == 1) { extent = getContext().getContext().getLayoutElement().getHeight(); }
        if (ElementTypeUtils.isRangeEight(seriesItems.get_Item(0).getSeriesData().getType())) {
            if (!autoLayout) {
                PointWithOffset plot = TypeUtil.cast(getParent().getParent(), ChartLayout2.class).computePlotAreaBounds(size);
                extent = MathUtils.minFloat(plot.getWidth(), plot.getHeight()) * 0.5F;
            }
            else { extent = MathUtils.minFloat(contentBounds.getWidth(), contentBounds.getHeight()) * 0.6F; }
        }

        int scaleCount = getContext().getStyleRef().getScale().getCount(0);
        int scaleIndex = getContext().getStyleRef().getScale().getIndex(0);
        float factor = getContext().getStyleRef().getScaleFactor() * scaleIndex / scaleCount;
        // Count estimates the room the labels need, one more than the tick count times the scale
        // factor; a symmetric labelled axis with 11 ticks spanning zero uses the tick count
        // itself.
        double count = (tickItems.size() + 1) * factor;
        if (getContext().getElement().hasLabels() && getContext().getElement().isSymmetric() &&
                minValue < 0.0D && maxValue > 0.0D && tickItems.size() == 11) { count = tickItems.size() * factor; }
        // An axis spanning zero may hold 12 ticks, otherwise 11; a swapped axis scales the
        // estimate by 0.55 and allows 21. For example, 12 ticks from 0 to 110 exceed the limit of
        // 11 and trigger a larger step.
        int limit = minValue < 0.0D && maxValue > 0.0D ? 12 : 11;

        if (isSwapped()) {
            count *= 0.550000011920929D;
            limit = 21;
        }

        // Too many labels for the available space: enlarge the major step and recompute.
        if ((count > extent || tickItems.size() > limit) && getContext().isVisible() && tickItems.size() > 2 && (tickItems.size() != 3 || !(TypeUtil.convertTo(tickItems.get_Item(0).getValue(), double.class).doubleValue() > 0.0D) || !(TypeUtil.convertTo(tickItems.get_Item(2).getValue(), double.class).doubleValue() < 0.0D))) {
            double initialStep = 0.0D;
            double[] bounds = {majorStep};
            double[] steps = {0};
            AxisTicks.computeNiceRange(bounds[0], bounds, steps, getContext());
            majorStep = bounds[0];
            double minorStep = steps[0];
            // The step from computeNiceRange is multiplied by ten before the scale is rebuilt, and
            // the recursive call checks the new ticks again.
            majorStep = majorStep * 10.0D;
            prepareScale();
            computeBounds(size);
        }

        if (tickItems.size() >= 2) {
            // Min and max come from both end ticks because a reversed axis has already flipped
            // their order.
            minValue = MathUtils.minDouble(TypeUtil.convertTo(tickItems.get_Item(0).getValue(), double.class).doubleValue(), TypeUtil.convertTo(tickItems.get_Item(tickItems.size() - 1).getValue(), double.class).doubleValue());
            maxValue = MathUtils.maxDouble(TypeUtil.convertTo(tickItems.get_Item(0).getValue(), double.class).doubleValue(), TypeUtil.convertTo(tickItems.get_Item(tickItems.size() - 1).getValue(), double.class).doubleValue());
            // With auto height, extentX becomes a fifth of the major step when the axis is
            // visible, else a fifth of the Y extent.
            if (getContext().isAutoHeight()) { getContext().setExtentX(getContext().isVisible() ? majorStep / 5.0D : getContext().getExtentY() / 5.0D); }
        }

    }

    @Override
    protected void runUpdate(FloatSize size) {
        if (!isDisplayed()) { return; }
        // For a rotation that is not a multiple of 90, the end-label half heights are read once at
        // 90 degrees and once at the real rotation, and the smaller of each pair is kept.
        if (getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0) {
            int rotation = getContext().getRotation();
            getContext().setRotation(90);
            float start;
            float end;
            // Each branch reads the first and last labels, so at least one tick must exist.
            if (getContext().getElement().isReversed()) {
                start = tickItems.get_Item(0).getLayoutHeight() / 2F;
                end = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
            } else {
                start = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
                end = tickItems.get_Item(0).getLayoutHeight() / 2F;
            }
            getContext().setRotation(rotation);
            if (getContext().getElement().isReversed()) {
                startOffset = tickItems.get_Item(0).getLayoutHeight() / 2F;
                endOffset = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
            } else {
                startOffset = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
                endOffset = tickItems.get_Item(0).getLayoutHeight() / 2F;
            }
            if (startOffset > start) { startOffset = start; }
            if (endOffset > end) { endOffset = end; }
        } else if (getContext().getElement().isReversed()) {
            startOffset = tickItems.get_Item(0).getLayoutHeight() / 2F;
            endOffset = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
        } else {
            startOffset = tickItems.get_Item(tickItems.size() - 1).getLayoutHeight() / 2F;
            endOffset = tickItems.get_Item(0).getLayoutHeight() / 2F;
        }

        if (TypeUtil.cast(getContext().getContext().getLayoutElement().getLayout(), ChartElementLayout.class).isAutoLayout()) {
            float trimmedEnd;
            // Auto layout trims 8 from each offset but never goes below zero: 11 becomes 3 and 5
            // becomes 0.
            if (endOffset >= 8.0F) { endOffset = trimmedEnd = endOffset - 8; }
            else { trimmedEnd = 0.0F; }
            endOffset = trimmedEnd;
            float trimmedStart;
            if (startOffset >= 8.0F) { startOffset = trimmedStart = startOffset - 8; }
            else { trimmedStart = 0.0F; }
            startOffset = trimmedStart;
        }

    }

    @Override
    protected void layoutChildren() { updateLevelUp(); }

    @Override
    float valueToOffset(double value) {
        double maxValue = this.maxValue;
        double minValue = this.minValue;
        float offset;
        if (!getContext().getElement().isReversed()) {
            // A linear map that needs maxValue and minValue to differ: with min 0, max 100 and
            // height 200, value 25 gives 150, or 50 on a reversed axis.
            offset = (float)((maxValue - value) / (maxValue - minValue) * this.getLayoutHeight());
        } else {
            offset = (float)((value - minValue) / (maxValue - minValue) * this.getLayoutHeight());
        }
        return offset;
    }

    @Override
    public SizeF2 getBounds() { return getEndOffset(); }
}
