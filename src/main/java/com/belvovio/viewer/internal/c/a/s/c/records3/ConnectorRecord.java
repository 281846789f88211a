package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Connector draw record
 */

public class ConnectorRecord extends StyleRecordBase {

    /**
     * Gets high level
     */

    public final int getHighLevel() {
        // Reads only bits 8 to 15 of the flags; the low byte has no effect.
        return TypeUtil.toInt(getHighByte(), 6);
    }

    /**
     *  Gets first point
     */
    private RectangleF2 firstPoint = new RectangleF2();

    public final RectangleF2 getFirstPoint() {
        // The getter and the setter both go through copy(). LineRecord and CurveRecord instead
        // write into one fixed instance.
        return firstPoint.copy();
    }

    public final void setFirstPoint(RectangleF2 value) {
        // A null value throws NullPointerException and leaves the previous point in place.
        firstPoint = value.copy();
    }

    /**
     * Gets second point
     */
    private RectangleF2 secondPoint = new RectangleF2();

    public final RectangleF2 getSecondPoint() {
        return secondPoint.copy();

    }

    public final void setSecondPoint(RectangleF2 value) {
        secondPoint = value.copy();
    }

    /**
     * Gets offset
     */
    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Initializes a new instance of the ConnectorRecord class.
     *
     * @param rec Base record
     */
    public ConnectorRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec. Both points start as new rectangles.
        super(rec);
    }
}
