/*
 * Sizes, positions and draws one element spanning a chart series' items, with a PositionState
 * child carrying its offset. beforeUpdate must run first: it sets the width, finds the topmost
 * non-empty item and the first and last visible items, and sets the height. onUpdate then places
 * the child and prepareRender draws. Both skip their positional work when there is no visible
 * item.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.runtime.core.MathUtils;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class StackLayout3
        extends LayoutNode2 {
    private ShapeBase topItem;
    private ShapeBase startItem;
    private ShapeBase endItem;
    private ShapeBase[] items;
    private ChartSeries sequence;
    BaseLayoutNode span;
    private PositionState position;

    @Override
    public int getDepthPriority() {
        return 4;
    }

    private boolean hasStartAndEnd() {
        return startItem != null && endItem != null;
    }

    public StackLayout3(ChartSeries sequence, ShapeBase[] items, BaseLayoutNode span) {
        this.items = items;
        this.sequence = sequence;
        this.span = span;
        // The child is created once here and updated at the end of each beforeUpdate.
        this.position = new PositionState();
        this.addChild(this.position);
    }

    @Override
    protected void beforeUpdate(FloatSize measuredSize) {
        int zeroCount = 0;

        for (int i = 0; i < sequence.getPoints().size(); i++) {
            if (sequence.getPoints().get_Item(i).isEmpty()) {
                zeroCount++;
            }
        }

        // Width is the span width shared among the non-empty points, reduced by the gap percent: a
        // span of 300, six points with one empty and a gap of 50 give 300 / 5 / 1.5 = 40.
        setWidth(TypeUtil.toInt((double) (span.getWidth52() /
                (sequence.getPoints().size() - zeroCount)) /
                (1.0f + sequence.getModel().getGapPercent() / 100.0f), 14));
        topItem = findTopItem();
        startItem = findFirstVisible();
        endItem = findLastVisible();
        if (hasStartAndEnd()) {
            // Height is the absolute vertical distance, so it does not matter which of the two
            // items lies higher; a single visible item gives 0. Without both items, the height is
            // left unchanged.
            setHeight(MathUtils.absFloat(endItem.getAbsoluteY() - startItem.getAbsoluteY()));
        }

        position.update(measuredSize);
    }

    @Override
    protected void applyTransform(FloatSize measuredSize) {
    }

    @Override
    protected void onUpdate(FloatSize measuredSize) {
        if (hasStartAndEnd()) {
            // Centres the element horizontally on the top item and starts it at the higher of the
            // two visible items.
            position.setOffsetX(topItem.getAbsoluteX() - getWidth52() / 2.0f);
            position.setOffsetY(((startItem.getAbsoluteY() <= endItem.getAbsoluteY()) ?
                    startItem.getAbsoluteY() :
                    endItem.getAbsoluteY()));
        }

        LayoutNode2[] children = getChildren();
        for (LayoutNode2 child : children) {
            // Every child is marked pending after the offsets change.
            child.markPending();
        }
    }

    /**
     * Returns the item with the smallest absolute Y among non-null items with a non-empty model;
     * on a tie, the earlier item wins.
     */
    private ShapeBase findTopItem() {
        ShapeBase result = null;

        for (ShapeBase item : items) {
            if (item == null || item.getModel().isEmpty()) {
                continue;
            }

            if (result == null) {
                result = item;
            } else {
                if (item.getAbsoluteY() < result.getAbsoluteY()) {
                    result = item;
                }
            }
        }

        return result;
    }

    private ShapeBase findFirstVisible() {
        for (int index = 0; index < items.length; index++) {
            if (items[index] != null && items[index].isVisible5()) {
                return items[index];
            }
        }

        return null;
    }

    /**
     * Scans from the end, so it returns the same item as findFirstVisible when only one item is
     * visible.
     */
    private ShapeBase findLastVisible() {
        for (int index = items.length - 1; index >= 0; index--) {
            if (items[index] != null && items[index].isVisible5()) {
                return items[index];
            }
        }

        return null;
    }

    @Override
    protected void prepareRender() {
        if (!hasStartAndEnd()) {
            return;
        }

        RectangleF2 bounds = new RectangleF2(position.getAbsoluteX(), position.getAbsoluteY(), getWidth52(),
                getHeight46());
        // The flag is true when the first visible item lies below the last. Drawing happens only
        // when hitTestPoint returns false for the bounds.
        if (!sequence.hitTestPoint(bounds.copy(), (startItem.getAbsoluteY() > endItem.getAbsoluteY()))) {
            sequence.drawPointWithStyle(bounds.copy(), (startItem.getAbsoluteY() > endItem.getAbsoluteY()));
        }
    }
}
