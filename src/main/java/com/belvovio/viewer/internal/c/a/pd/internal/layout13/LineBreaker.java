/*
 * Splits a list of text segments into lines greedily, re-reading the maximum width from the width
 * source before each line. Each pass takes the first word, then any further segments that still
 * fit, then any following segments of break kind 1 regardless of width, and records that run as
 * one line. The cursor fields are shared state that is reset at the start of every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * This class can be used to break line into several lien using Greedy strategy.
 */
@SuppressWarnings({"UnusedParameters", "MagicNumber"})
public class LineBreaker implements LineBreakStrategy {
    private GenericList<FrameLayout> lines;
    private int lineStart;
    private int index;
    private double currentWidth;
    private double blockWidth;

    private GenericList<TextSegment> segments;
    private double maxWidth;

    public LineBreaker() {
    }

    // Example with max width 100 and widths 30 (kind 1), 20, 40, 50: the word step takes 30 and
    // 20, the fit step adds 40 for a total of 90, stops at 50 because 140 exceeds 100, and the
    // first line holds segments 0 to 2.
    public GenericList<FrameLayout> breakLines(GenericList<TextSegment> items, WidthSource widthSource) {
        reset(items);

        // The loop always advances, because consumeWord takes at least one segment whenever any
        // remain.
        while (this.index < segments.size()) {
            this.maxWidth = widthSource.getMaxWidth();

            consumeWord();
            fitWidth();
            consumeUnbreakable();
            addLine();
        }

        return lines;
    }

    private void reset(GenericList<TextSegment> items) {
        this.lines = new GenericList<FrameLayout>();

        segments = items;
        lineStart = 0;
        index = 0;
        currentWidth = 0;
        blockWidth = 0;
    }

    private void addLine() {
        ArraySegment<TextSegment> range = new ArraySegment<>(segments);
        range.setOffset(this.lineStart);
        range.setEnd(this.index);

        FrameLayout layout = new FrameLayout(this.maxWidth, range);
        lines.addItem(layout);

        // The next line starts where this one ended, and both widths restart from zero.
        lineStart = index;

        currentWidth = 0;
        blockWidth = 0;
    }

    /**
     * Consume and fit all the unbreakable items further.
     */
    private void consumeUnbreakable() {
        while (this.index < this.segments.size()) {
            TextSegment item = this.segments.get_Item(index);

            if (item.getBreakKind() != 1) {
                break;
            }

            currentWidth += item.getWidth();

            index++;
        }
    }

    private void fitWidth() {
        while (this.index < this.segments.size()) {
            TextSegment item = this.segments.get_Item(index);

            if (currentWidth + item.getWidth() > this.maxWidth) {
                break;
            }

            this.currentWidth += item.getWidth();
            this.blockWidth += item.getWidth();
            this.index++;
        }
    }

    /**
     * Consume and fit all flowable items until any breakable is found.
     */
    private void consumeWord() {
        while (this.index < this.segments.size()) {
            TextSegment item = this.segments.get_Item(this.index);

            this.currentWidth += item.getWidth();
            this.blockWidth += item.getWidth();

            if (item.getBreakKind() != 1) {
                this.index++;
                return;
            }

            this.index++;
        }
    }

}
