/*
 * One subpath: a closed flag, a segment count, a line style and ordered knots. It is built from a
 * LengthRecord and its knots, and toRecords turns it back into a LengthRecord followed by the
 * knots, the same sequence Shape2 splits when loading.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;

public class SubPath implements Path2 {

    private EntryIterable<BezierKnotRecord> knots;
    private boolean closed;
    private int segmentCount;
    private int lineStyle;

    public SubPath(LengthRecord lengthRecord, BezierKnotRecord[] knotRecords) {
        // this() runs first and sets a segment count of 1, which the length record's height then
        // replaces.
        this();
        setClosed(lengthRecord.isShortLength());
        setSegmentCount(lengthRecord.getHeight());
        setLineStyle(lengthRecord.getDepth());
        knots = new EntryIterable<>(knotRecords);
    }

    public SubPath() {
        knots = new EntryIterable<>();
        setSegmentCount(1);
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    public final int getSegmentCount() {
        return segmentCount;
    }

    public final void setSegmentCount(int value) {
        segmentCount = value;
    }

    public final int getLineStyle() {
        return lineStyle;
    }

    public final void setLineStyle(int value) {
        lineStyle = value;
    }

    @Override
    public final BezierKnotRecord[] getKnots() {
        return knots.toArray(new BezierKnotRecord[0]);
    }

    public final IGenericArray<ResourcePayload> toRecords() {
        EntryIterable<ResourcePayload> records = new EntryIterable<>();
        LengthRecord lengthRecord = new LengthRecord();
        lengthRecord.setShortLength(isClosed());
        // The written width is the current knot count, not the width the source record held.
        lengthRecord.setWidth(knots.size());
        lengthRecord.setHeight(getSegmentCount());
        lengthRecord.setDepth(getLineStyle());
        records.addItem(lengthRecord);
        if (knots != null) {
            // Knots follow the length record in their stored order.
            records.addRange(knots.toArray(new ResourcePayload[0]));
        }
        return records;
    }
}
