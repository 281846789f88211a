/*
 * Places the tick labels of a horizontal axis and maps values to x positions across its width.
 * beforeUpdate drives one pass: it lays the labels out, sizes the axis from their measured height,
 * then calls runUpdate, which reports how far the outermost labels reach past the left and right
 * edges. computeBounds raises the major unit while the labels do not fit. It then takes minBound
 * and maxBound from the first and last label, and valueToPosition maps against them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.system.drawing.SizeF;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class HorizontalAxis extends TickCalculator {
    HorizontalAxis(final ShapeLayout layout) {
        super(layout);
    }

    @Override
    protected void beforeUpdate(final FloatSize availableSize) {
        this.removeAllChildren();
        this.layout(availableSize);
        if (!this.getContext().getElement().isReversed()) {
            this.labels.reverse();
        }
        final SizeF size = this.measure(availableSize).duplicate();
        this.setWidth(availableSize.getWidth());
        // One cell padding is added so onUpdate can keep each label that far from the top or
        // bottom edge.
        this.setHeight(size.getHeight() + this.getCellPadding());
        this.arrangeChildren(size.duplicate());
        // runUpdate must follow setWidth, since its tick step is derived from the width.
        this.runUpdate(availableSize);
    }

    @Override
    protected void onUpdate(final FloatSize availableSize) {
        final double scaledMax = this.getContext().limitTop(this.getCalculatedMax());
        final double scaledMin = this.getContext().limitTop(this.getCalculatedMin());
        for (int i = 0; i < this.labels.size(); ++i) {
            final CellValueRenderer label = this.labels.get_Item(i);
            final double scaledValue = this.getContext().limitTop((double)TypeUtil.castTo(label.getValue(), Double.TYPE));
            // Both branches give the value's share of the span times the width, counted from the
            // left when unreversed and from the right when reversed. With min 0, max 100, width
            // 200 and value 25, this gives 50 unreversed and 150 reversed.
            final float position = !this.getContext().getElement().isReversed() ? (this.getWidth() - (float)((scaledMax - scaledValue) / (scaledMax - scaledMin) * this.getWidth())) : ((float)((scaledMax - scaledValue) / (scaledMax - scaledMin) * this.getWidth()));
            final float labelX = position - label.getWidth() / 2.0f;
            // State 0 places the label one padding below the top; any other state places its
            // bottom one padding above the axis bottom.
            label.setOffsetY((this.getState() == 0) ? this.getCellPadding() : (this.getHeight() - this.getCellPadding() - label.getHeight()));
            label.setOffsetX(labelX);
        }
        for (final LayoutNode node : this.getChildren()) {
            node.markPending();
        }
    }

    @Override
    public SizeF getBounds() {
        return this.getStartOffset();
    }

    @Override
    protected void computeBounds(final FloatSize availableSize) {
        final float availableWidth = availableSize.getWidth();
        // Every label is assumed to be as wide as the measured size. Six labels 30 wide need 150,
        // so an axis 120 wide raises the major unit.
        final float requiredWidth = this.measure(availableSize).getWidth() * (this.labels.size() - 1);
        if (this.getContext().isVisible() && this.labels.size() > 2 && requiredWidth > availableWidth) {
            // labels do not fit: enlarge the major unit and measure again
            ++this.majorUnit;
            this.prepareScale();
            // It recurses only while the axis is visible, more than two labels remain and they
            // still do not fit.
            this.computeBounds(availableSize);
        }
        if (this.labels.size() >= 2) {
            this.minBound = (double)TypeUtil.castTo(this.labels.get_Item(0).getValue(), Double.TYPE);
            this.maxBound = (double)TypeUtil.castTo(this.labels.get_Item(this.labels.size() - 1).getValue(), Double.TYPE);
            if (this.getContext().isAutoHeight()) {
                // A major unit of 5 gives an x extent of 0.5.
                this.getContext().setExtentX(this.getContext().isVisible() ? (this.majorUnit / 10.0) : (this.getContext().getExtentY() / 10.0));
            }
        }
    }

    @Override
    protected void layoutChildren() {
        this.updateLevelDown();
    }

    @Override
    protected void runUpdate(final FloatSize availableSize) {
        this.leftOverflow = 0.0f;
        this.rightOverflow = 0.0f;
        if (!this.isVisible()) {
            return;
        }
        float min = 0.0f;
        float max = 0.0f;
        // A width of 300 with 4 labels gives a step of 100, so ticks sit at 0, 100, 200 and 300.
        final float step = this.getWidth() / (this.labels.size() - 1);
        if (!this.getContext().getElement().isReversed()) {
            this.labels.reverse();
        }
        for (int i = 0; i < this.labels.size(); ++i) {
            final float x = step * i;
            float labelStart;
            float labelEnd;
            if (this.getContext().getRotation() != 0 && this.getContext().getRotation() % 90 != 0) {
                final float labelWidth = this.labels.get_Item(i).getWidth();
                if (this.getContext().getRotation() > 0) {
                    labelStart = x + this.getRotationOffset() - labelWidth;
                    labelEnd = this.getRotationOffset();
                }
                else {
                    labelStart = this.getRotationOffset() * -1.0f;
                    labelEnd = x - this.getRotationOffset() + labelWidth;
                }
            }
            else {
                final float labelWidth = this.labels.get_Item(i).getWidth();
                labelStart = x - labelWidth / 2.0f;
                labelEnd = x + labelWidth / 2.0f;
            }
            // A centred label 40 wide at x 0 starts at -20, so leftOverflow becomes 20. Both
            // overflows stay 0 when nothing reaches past an edge.
            if (labelStart < 0.0f && labelStart < min) {
                min = labelStart;
            }
            if (labelEnd > availableSize.getWidth() && labelEnd - availableSize.getWidth() > max) {
                max = (labelEnd - availableSize.getWidth());
            }
        }
        if (!this.getContext().getElement().isReversed()) {
            // This second reversal restores the order the labels had on entry.
            this.labels.reverse();
        }
        this.leftOverflow = min * -1.0f;
        this.rightOverflow = max;
    }

    @Override
    float valueToPosition(final double value) {
        final double scaledMax = this.getContext().limitTop(this.maxBound);
        final double scaledMin = this.getContext().limitTop(this.minBound);
        float position;
        // With bounds scaled to 0 and 50, width 100 and value 10, the unreversed branch gives 20
        // and the reversed branch gives 80. The value itself is not passed through limitTop.
        if (this.getContext().getElement().isReversed()) {
            position = this.getWidth() - (float)((value - scaledMin) / (scaledMax - scaledMin) * this.getWidth());
        }
        else {
            position = (float)((value - scaledMin) / (scaledMax - scaledMin) * this.getWidth());
        }
        return position;
    }
}
