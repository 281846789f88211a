/*
 * Extends PdfBaseObject with start and end PointF2 values; both begin as new PointF2 instances and
 * pass through Clone() when stored and when returned. Nothing here measures or orders the two
 * points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents line object.
 */
public class PdfLineObject extends PdfBaseObject {

    private PointF2 start = new PointF2();
    private PointF2 end = new PointF2();

    public PdfLineObject(GuideItem item) {
        super(item);
    }

    public PointF2 getStart() {
        return this.start.Clone();
    }

    public void setStart(final PointF2 value) {
        // A null value throws at the Clone() call.
        this.start = value.Clone();
    }

    public PointF2 getEnd() {
        return this.end.Clone();
    }

    public void setEnd(final PointF2 value) {
        this.end = value.Clone();
    }
}
