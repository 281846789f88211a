package com.belvovio.viewer.internal.common.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Mutable layout state shared by LineLayout and its line builders while lines are built.
 */
public class TextBlock {
    public TextFont font;
    public StringFormat2 format;

    public String text;

    /**
     * Width in normal format, height in vertical format.
     */
    public float ascent;

    /**
     * Height in normal format, width in vertical format.
     */
    public float descent;

    public boolean hasTabs;

    /**
     * Tab stop values.
     */
    public float[] tabStops;

    /**
     * Offset returned together with the tab stops.
     */
    public float tabOffset;

    public String lineBreak;

    // Dynamic state parts
    /**
     * First character of the current line.
     */
    public int start;

    /**
     * After last character in the line.
     */
    public int end;

    /**
     * Text of the current line, from start to end.
     */
    String currentText;

    /**
     * The number of layed out lines.
     */
    public int lineIndex;

    /**
     * Half-open range [start, end) of one run in a line, with its measured width.
     */
    public static class Segment {

        public Segment(int start, int end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }

        public int start;
        public int end;
        public float width;
    }

    /**
     * Filled by the line builder and emptied by LineLayout.createLine for each line.
     */
    Queue<Segment> pendingSegments = new LinkedList<Segment>();

    public void addSegment(int from, int to, float width) {
        // Empty or reversed ranges are dropped, so the queue holds only non-empty segments.
        if (from < to) {
            pendingSegments.add(new Segment(from, to, width));
        }
    }

    void clearSegments() {
        pendingSegments.clear();
    }
}
