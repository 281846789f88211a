/*
 * Record that derives a length from the base low byte and holds a radius.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ValueRecord2 extends FillRecordBase {
    private float radius;

    public ValueRecord2(RecordBase record) {
        super(record);
    }

    public final int getLength() {
        // Passes the low byte with 6 through TypeUtil.toInt; the result comes from the flags and
        // has no stored field.
        return TypeUtil.toInt(getLowByte(), 6);
    }

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float value) {
        radius = value;
    }
}
