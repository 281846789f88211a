/*
 * Holds an x and y float pair set without checks. Whether the record is closed comes from flag 13
 * of the flags rather than from a field.
 */
package com.belvovio.viewer.internal.drawing.records;

public class FloatPairRecord extends ObjectRecordBase {
    private float x;
    private float y;

    public FloatPairRecord(RecordBase header) {
        super(header);
    }

    public final boolean isClosed() {
        return this.isFlagSet(13);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }
}
