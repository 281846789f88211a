/*
 * Holds an arc entry made of a pen rectangle plus a start angle and a sweep angle. The entry's
 * size is fixed by the flag that isLarge reads. getExtra and getCount work out 28 or 36 from that
 * flag on each call. Both setters accept only that same value, so the flag must already be in
 * place before either setter is called.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.exceptions.DecodingException;

public class ArcRecord extends ObjectRecordBase {
    /**
     * Never reassigned after construction; setPen passes this instance to value.copyTo instead of
     * storing the argument, and getPen returns this same instance.
     */
    private RectangleF2 pen;
    private float startAngle;
    private float sweepAngle;

    public ArcRecord(FormatBase context) {
        super(context);
        this.pen = new RectangleF2();
    }

    // The size is fixed by the large flag: 28 when set, 36 otherwise.
    @Override
    public int getExtra() {
        return this.isLarge() ? 28 : 36;
    }

    @Override
    public void setExtra(int value) {
        // Any value other than the one getExtra reports throws DecodingException; for example, 36
        // on a record with bit 14 set is rejected.
        if (this.isLarge() && value == 28) {
            super.setCount(value);
        } else if (!this.isLarge() && value == 36) {
            super.setCount(value);
        } else {
            throw new DecodingException("Invalid value");
        }
    }

    public final boolean isLarge() {
        return this.testBit(14);
    }

    @Override
    public int getCount() {
        // Ignores any stored count and recomputes it from bit 14 on every call.
        return this.isLarge() ? 28 : 36;
    }

    @Override
    public void setCount(int value) {
        // Same check as setExtra: with bit 14 set only 28 passes, otherwise only 36 passes.
        if (this.isLarge() && value == 28) {
            super.setCount(value);
        } else if (!this.isLarge() && value == 36) {
            super.setCount(value);
        } else {
            throw new DecodingException("Invalid value");
        }
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(float value) {
        this.startAngle = value;
    }

    public final float getSweepAngle() {
        return this.sweepAngle;
    }

    public final void setSweepAngle(float value) {
        this.sweepAngle = value;
    }

    public final RectangleF2 getPen() {
        return this.pen;
    }

    public final void setPen(RectangleF2 value) {
        value.copyTo(this.pen);
    }
}
