/*
 * Mutable holder for one run of text: its font and format, measured size, spacing, offsets and
 * index span, plus a first-in first-out queue of weighted ranges.
 */
package com.belvovio.viewer.internal.core.api.tools.base.text;

import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;

import java.util.LinkedList;
import java.util.Queue;

public class TextRun {
    public static class Range {
        public int start;
        public int end;
        public float weight;

        public Range(int start, int end, float weight) {
            this.start = start;
            this.end = end;
            this.weight = weight;
        }
    }

    public String text;

    public StyledFont font;
    public StringFormat2 fontInfo;
    public float width;
    public float height;
    public boolean visible;
    public float spacing;
    public float[] offsets;

    public String label;

    public int startIndex;
    public int endIndex;

    /**
     * The queue is package-private; addRange appends to it and clearRanges empties it.
     */
    Queue<Range> pendingRanges = new LinkedList<Range>();

    public int count;
    
    String description;

    /** Queues the range only when it is not empty. */
    public void addRange(int start, int end, float weight) {
        // Example: addRange(4, 4, w) or addRange(5, 2, w) queues nothing.
        if (start < end)
            pendingRanges.add(new Range(start, end, weight));
    }

    void clearRanges() {
        pendingRanges.clear();
    }

}
