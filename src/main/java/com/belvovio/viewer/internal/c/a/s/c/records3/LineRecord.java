package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

/**
 * Line draw record
 */

public class LineRecord extends AbstractRecord {

    /**
     * Record type
     */
    private int type;

    public final int getType12() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Start Point
     */
    private RectangleF2 startPoint = new RectangleF2();

    /**
     * Returns the stored instance itself, so changes through it affect this record.
     */
    public final RectangleF2 getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(RectangleF2 rect) {
        // rect is not kept, and startPoint always stays the instance made at field initialization.
        // A null rect throws NullPointerException.
        rect.copyTo(startPoint);
    }

    /**
     * End Point
     */
    private RectangleF2 endPoint = new RectangleF2();

    public final RectangleF2 getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(RectangleF2 rect) {
        rect.copyTo(endPoint);
    }

    /**
     * Gets count
     */
    private int count;

    /**
     * This count is separate from the count that the RecordBase constructor copies from the base
     * record.
     */
    public final int getCount6() {
        return count;
    }

    public final void setCount3(int value) {
        count = value;
    }

    /**
     * Initializes a new instance of the LineRecord class.
     *
     * @param rec Base record
     */
    public LineRecord(RecordBase rec) {

        super(rec);
    }

    /**
     * Predicate for the draw record is visible
     */
    public final boolean isVisible() {
        // Visibility here is bit 14 of the flags (mask 0x4000).
        return hasFlag(14);
    }
}
