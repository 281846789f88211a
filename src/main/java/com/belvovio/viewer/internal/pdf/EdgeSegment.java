/*
 * Immutable SegmentBase that pairs a start and an end text painter with an integer width; the
 * constructor sets all three and the getters only return them.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SegmentBase;

class EdgeSegment extends SegmentBase
{
    private final AbstractTextPainter start;
    private final AbstractTextPainter end;
    /**
     * Stored as given, with no range check.
     */
    private final int width;
    
    public EdgeSegment(final AbstractTextPainter start, final AbstractTextPainter end, final int width) {
        this.start = start;
        this.end = end;
        this.width = width;
    }
    
    public AbstractTextPainter getStart() {
        return this.start;
    }
    
    public AbstractTextPainter getEnd() {
        return this.end;
    }
    
    public int getWidth() {
        return this.width;
    }
}
