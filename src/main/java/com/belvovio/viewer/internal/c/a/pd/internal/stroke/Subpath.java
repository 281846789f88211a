/*
 * Pairs the left and right item sequences of one piece of stroke outline; AbstractPathBuilder
 * fills them at either end and drains them when flushing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

public class Subpath {

    private StrokeItemSequence leftItems = new StrokeItemList();
    private StrokeItemSequence rightItems = new StrokeItemList();

    /**
     * Deep copy: new sequences with copied items, so draining the original leaves the copy intact.
     */
    public Subpath copy() {
        Subpath result = new Subpath();
        result.leftItems = leftItems.copy();
        result.rightItems = rightItems.copy();
        return result;
    }

    public StrokeItemSequence getLeftItems() {
        return leftItems;
    }

    public StrokeItemSequence getRightItems() {
        return rightItems;
    }

    public void prependLeft(StrokeItem item) {
        leftItems.addFirst(item);
    }

    public void appendLeft(StrokeItem item) {
        leftItems.addLast(item);
    }

    public void prependRight(StrokeItem item) {
        rightItems.addFirst(item);
    }

    public void appendRight(StrokeItem item) {
        rightItems.addLast(item);
    }
}
