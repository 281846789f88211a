/*
 * Record holding a float angle, with flag bits derived from its low byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class AngleRecord extends BaseRecord {
    private float angle;

    public AngleRecord(StyleBase linker) {
        super(linker);
    }

    public final int getFlagBits() {
        // Computed from lowByte on every call rather than stored, so it tracks later changes to
        // the flags.
        return TypeHelper.toInt(Byte.valueOf(lowByte()), 6);
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }
}
