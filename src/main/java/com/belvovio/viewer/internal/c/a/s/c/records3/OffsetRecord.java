/*
 * Record that reports flag 13 and holds an X and a Y offset. The offsets are stored as given, with
 * no range checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public class OffsetRecord extends FillRecordBase {
    private float offsetX;
    private float offsetY;

    public OffsetRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit13() {
        return hasFlag(13);
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }
}
