/*
 * Value object describing a dash: an array of dash values, an integer phase, and X and Y scale
 * factors that default to 50. equals compares the scales by the 64-bit value of each widened
 * double, the values through ObjectHelper.areEqual and the phase directly. copy builds a new spec
 * from the same fields.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.reflection2.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public class DashSpec {
    private float[] values;
    private int phase;
    private float scaleX = 50;
    private float scaleY = 50;

    private void resetPhase() {
        this.phase = 0;
    }

    public float[] getValues() {
        return this.values;
    }

    public int getPhase() {
        return this.phase;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public DashSpec(float[] values, int phase) {
        resetPhase();
        this.values = values;
        this.phase = phase;
    }

    /**
     * A scale above -1 replaces the default of 50, while -1 or anything lower keeps it. Example:
     * scaleX -1 and scaleY 0 give scaleX 50 and scaleY 0.
     */
    public DashSpec(float[] values, int phase, float scaleX, float scaleY) {
        resetPhase();
        this.values = values;
        this.phase = phase;
        if (scaleX > -1) {
            this.scaleX = scaleX;
        }

        if (scaleY > -1) {
            this.scaleY = scaleY;
        }
    }

    /**
     * The copy receives the same values array reference, so changing its elements affects both
     * specs.
     */
    public final Object copy() {
        return new DashSpec(values, phase, scaleX, scaleY);
    }

    /**
     * Fields are mixed with multiplier 31 in the order scaleY, values, scaleX, phase. Each scale
     * is widened to double, taken as a 64-bit pattern and reduced to an int through
     * TypeHelper.toInt.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;

        result = prime * result + TypeHelper.toInt(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.scaleY)));
        result = prime * result + this.values.hashCode();
        result = prime * result + TypeHelper.toInt(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.scaleX)));
        result = prime * result + EnumUtil.enumToInt(this.phase);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing runtime types first makes a subclass instance unequal to a plain DashSpec, and
        // it lets the cast below succeed.
        if (ObjectHelper.getType(this) != ObjectHelper.getType(obj)) {
            return false;
        }

        DashSpec otherSpec = (DashSpec) obj;

        // Scales are compared by the 64-bit value BitConverter2 returns for each widened double,
        // rather than with float ==.
        if (BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.scaleY))
                != BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(otherSpec.scaleY))) {
            return false;
        }

        if (!ObjectHelper.areEqual(this.values, otherSpec.values)) {
            return false;
        }

        if (BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.scaleX))
                != BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(otherSpec.scaleX))) {
            return false;
        }

        if (this.phase != otherSpec.phase) {
            return false;
        }

        return true;
    }
}
