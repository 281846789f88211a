package com.belvovio.viewer.internal.export.xml.model;

/**
 * Holds a style value in the range 0..3 and a count
 */
public class SmallIntPair {
    /**
     * Counter value
     */
    private int count;

    /**
     * Style value
     */
    private int style;

    /**
     * Copies a number pair
     *
     * @param other Source number pair
     */
    SmallIntPair(SmallIntPair other) {
        // Arguments go in (style, count) order, matching the constructor, not the field order.
        this(other.getStyle(),
                other.getCount());
    }

    /**
     * Constructs a zero-filled number pair
     */
    SmallIntPair() {
        this(0, 0);
    }

    /**
     * Constructs a number pair; a style outside 0..3 becomes 0
     */
    public SmallIntPair(int style, int count) {
        // Count has no range check. Any int, including negatives, is kept.
        this.setCount(count);

        this.setStyle(style);

        // A style out of range is reset to 0 instead of rejected. For example, (5, 7) becomes
        // style 0, count 7.
        if (this.getStyle() < 0
                || this.getStyle() > 3) {
            this.setStyle(0);
        }
    }

    /**
     * Gets counter value
     */
    public final int getCount() {
        return count;
    }

    /**
     * Sets counter value
     */
    private void setCount(int value) {
        count = value;
    }

    /**
     * Gets style value
     */
    final int getStyle() {
        return style;
    }

    /**
     * Sets style value
     */
    private void setStyle(int value) {
        style = value;
    }
}
