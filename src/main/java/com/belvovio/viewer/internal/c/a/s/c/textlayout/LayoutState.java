/*
 * Holds the mutable state that LineLayout and its line breakers share while text is split into
 * lines: the text, font, style, ascent and descent, tab stops, the current line start and
 * position, and the number of lines built so far. Measured runs wait in a queue until LineLayout
 * turns them into one line.
 */
package com.belvovio.viewer.internal.c.a.s.c.textlayout;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.engine.rendering.drawing.gdi.StringFormat;

import java.util.LinkedList;
import java.util.Queue;

public class LayoutState {
    public String text;
    public FontValue font;
    public StringFormat layoutStyle;
    public float ascent;
    public float descent;
    public boolean multiSegment;
    public float indent;
    public float[] tabStops;
    public String lineSeparator;
    public int lineStart;
    public int position;
    public int lineCount;
    /**
     * Runs queued for the line being read; LineLayout empties the queue each time it builds a
     * line.
     */
    Queue<LayoutRange> pendingRuns = new LinkedList<>();
    String lineText;

    public void addRun(int start, int end, float width) {
        // Ranges with start at or after end are dropped, so every queued run has at least one
        // character.
        if (start < end) {
            this.pendingRuns.add(new LayoutRange(start, end, width));
        }

    }

    void clearRuns() {
        this.pendingRuns.clear();
    }

    public static class LayoutRange {
        public int start;
        public int end;
        public float width;

        public LayoutRange(int start, int end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }
    }
}
