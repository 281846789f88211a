/*
 * Mutable state for one layout, shared by TextLayout2 and its line breaker. It holds the [start,
 * end) range of the current line, the width and height along the line direction, tab stops and
 * indent, and the number of lines built. Spans are queued through addSpan and drained by
 * TextLayout2.buildSegment.
 */
package com.belvovio.viewer.internal.layout2;

import com.belvovio.viewer.internal.c.a.e.a.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;

import java.util.LinkedList;
import java.util.Queue;

public class TextRunState 
{
    public String text;
    public StyledFont style;
    public StringFormat2 options;
    public float width;
    public float height;
    
    public int start;
    public int end;
    public float indent;
    public float[] tabStops;
    
    public boolean hasTabs;
    public String lineSeparator;

    /**
     * First in, first out, so the spans of one line become its children in the order they were
     * added.
     */
    Queue<Span> pendingSpans = new LinkedList<Span>();
    String currentText;
    public int lineCount;
    
    public void addSpan(int start, int end, float width) 
    {
        // Empty or reversed ranges are dropped, so no zero-length span reaches a line.
        if (start < end) 
        {
            pendingSpans.add(new Span(start, end, width));
        }
    }
    
    void clearSpans() 
    {
        this.pendingSpans.clear();
    }
    
    public static class Span
    {
        public Span(int start, int end, float width) 
        {
            this.start = start;
            this.end = end;
            this.width = width;
        }
        
        public int start;
        public int end;
        public float width;
    }
}
