/*
 * Holds a float value array and a PointPairRecord array side by side. No length relation between
 * them is enforced, and both are stored by reference.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class PolyRecord extends BaseRecord {

    private float[] values;


    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    private PointPairRecord[] parts;


    public final PointPairRecord[] getParts() {
        return this.parts;
    }

    public final void setParts(PointPairRecord[] value) {
        this.parts = value;
    }
}
