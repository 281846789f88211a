/*
 * Record pairing a float array with a Range array. Both are stored by reference, may be null, and
 * have no length tie between them.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class PolyRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {
    private float[] values;
    private com.belvovio.viewer.internal.c.a.e.a.structures.Range[] points;

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] value) {
        values = value;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.structures.Range[] getPoints() {
        return points;
    }

    public final void setPoints(com.belvovio.viewer.internal.c.a.e.a.structures.Range[] value) {
        points = value;
    }
}
