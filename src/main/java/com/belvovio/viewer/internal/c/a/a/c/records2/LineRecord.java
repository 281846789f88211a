/*
 * Line entry holding start and end x positions and a pen array, plus dashed and solid flags read
 * from bits 15 and 14.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class LineRecord extends ObjectRecordBase {
    private int startX;
    private int endX;
    private SystemArray pen;

    public LineRecord(FormatBase context) {
        super(context);
    }

    public final boolean isDashed() {
        return this.testBit(15);
    }

    /**
     * The two bits are separate, so isDashed and isSolid may both return true or both return
     * false; nothing here enforces a choice between them.
     */
    public final boolean isSolid() {
        return this.testBit(14);
    }

    public final int getStartX() {
        return this.startX;
    }

    public final void setStartX(int value) {
        this.startX = value;
    }

    public final int getEndX() {
        return this.endX;
    }

    public final void setEndX(int value) {
        this.endX = value;
    }

    public final SystemArray getPen() {
        return this.pen;
    }

    public final void setPen(SystemArray pen) {
        this.pen = pen;
    }
}
