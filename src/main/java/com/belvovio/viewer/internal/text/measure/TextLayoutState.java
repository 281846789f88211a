/*
 * Mutable line-breaking state shared by TextLayout2 and its line breaker. It holds the input text
 * and limits, the tab stops, the current line bounds and line counter, and a FIFO queue of char
 * ranges for the line being built.
 */
package com.belvovio.viewer.internal.text.measure;

import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;

import java.util.LinkedList;
import java.util.Queue;

public class TextLayoutState {

    /**
     * A half-open range [start, end) of the text. Its spacing is passed to the TextSegment and to
     * LineBlock.addChild.
     */
    public static class Range {
        public int start;
        public int end;
        public float spacing;

        public Range(int start, int end, float spacing) {
            this.start = start;
            this.end = end;
            this.spacing = spacing;
        }
    }

    public String text;
    public TextFont font;
    public StringFormat2 style;
    public float maxWidth;
    public float maxHeight;
    public boolean hasTabs;
    public float firstTabStop;
    public float[] tabStops;
    public String lineSeparator;
    public int lineStart;
    public int lineEnd;
    /**
     * Filled through addRun and drained by TextLayout2.buildLine.
     */
    Queue<Range> pendingRuns = new LinkedList<Range>();
    String lineText;
    public int lineIndex;

    public void addRun(int start, int end, float spacing) {
        // Empty or reversed ranges are dropped, so the queue holds only non-empty ranges.
        if (start < end) {
            this.pendingRuns.add(new Range(start, end, spacing));
        }
    }

    void clearRuns() {
        this.pendingRuns.clear();
    }
}
