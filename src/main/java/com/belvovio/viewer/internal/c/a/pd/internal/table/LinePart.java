/*
 * Records one span of a text array, given by start and end offsets, with its extent, height, depth
 * and padding values. The padding getters return a separate left value for the first span and a
 * separate right value for the last. The first flag is derived from a start of 0, while the last
 * flag is passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.model.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Helper class used for laying out line parts.
 */
class LinePart {
    public SystemArray text;
    public int start;
    public int end;
    private int extent;
    private int height;
    private int depth;
    private int leftPadding;
    private int leftPaddingFirst;
    private int rightPadding;
    private int rightPaddingLast;
    private boolean last;

    public LinePart(SystemArray text, int start, int end, boolean last,
                    int extent, int height, int depth, int leftPadding, int leftPaddingFirst, int rightPadding,
                    int rightPaddingLast) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.last = last;
        this.extent = extent;
        this.height = height;
        this.depth = depth;
        this.leftPadding = leftPadding;
        this.leftPaddingFirst = leftPaddingFirst;
        this.rightPadding = rightPadding;
        this.rightPaddingLast = rightPaddingLast;
    }

    /**
     * Derived from the start offset, so any span starting at 0 counts as first.
     */
    public boolean isFirst() {
        return this.start == 0;
    }

    public boolean isLast() {
        return this.last;
    }

    /**
     * Returns leftPaddingFirst when asked for the first-span value, otherwise leftPadding.
     */
    public int getPadding(boolean first) {
        if (first) {
            return this.leftPaddingFirst;
        }

        return this.leftPadding;
    }

    /**
     * Returns rightPaddingLast when asked for the last-span value, otherwise rightPadding.
     */
    public int getPaddingAfter(boolean last) {
        if (last) {
            return this.rightPaddingLast;
        }

        return this.rightPadding;
    }

    public int getExtent() {
        return this.extent;
    }

    public int getHeight() {
        return this.height;
    }

    public int getDepth() {
        return this.depth;
    }

    @Override
    public String toString() {
        // A first and last span from 0 to 5 renders as "Part: 0-5 [FL] " followed by the text.
        TextBuilder builder = new TextBuilder("Part: ");
        builder.append(this.start).append("-").append(this.end);
        builder.append(" [").append(this.isFirst() ? "F" : "-").append(
                this.isLast() ? "L" : "-");
        builder.append("] ").append(this.text);
        return builder.toString();
    }
}
