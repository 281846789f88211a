/*
 * Reads an ICC 'curv' tag and evaluates it as a tone curve. The tag holds a type signature, a
 * second 32-bit word, a count and that many 16-bit entries scaled to 0..1. Zero entries act as
 * identity. One entry is a gamma exponent, table[0]*65535/256. More entries form a table that is
 * linearly interpolated over evenly spaced inputs.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * \internal
 * \brief Represents single-entry or multiple-entry curve tag.
 */
class CurveTag extends Curve2 {
    public CurveTag() {
    }

    @Override
    public void read(IccReader reader) {
        this.tagType = CharFactory.toInt32(reader.readUInt32(), 10);
        validate();

        this.tagOffset = reader.readUInt32();
        this.table = reader.readUInt16Floats(CharFactory.toInt32(Long.valueOf(reader.readUInt32()), 10));
    }

    @Override
    protected void validate() {
        // 'curv' type signature
        if (this.tagType != 1668641398)
            throw new IccException();
    }

    @Override
    public boolean isIdentity() {
        if (this.getTable().length == 0)
            return true;

        if (this.getTable().length == 1)
            return IccUtils.isOne(table[0] * 65535.0f / 256.0f);

        int x = this.table.length - 1;

        // Identity when each entry lies within 1e-7 of i/(n-1).
        for (int i = 0; i < this.table.length; i++)
            if (DoubleMath.abs(this.table[i] - (float) i / x) > 1e-7f)
                return false;

        return true;
    }

    @Override
    public float evaluate(float value) {
        if (value < 0)
            value = 0;

        if (value > 1)
            value = 1;

        if (this.table.length == 0)
            return value;

        if (this.table.length == 1)
            return (float) DoubleMath.pow(value, (float) (table[0] * 65535.0 / 256.0));

        int x = this.table.length - 1;
        // Example with 5 entries and value 0.3: value*x is 1.2, and if that gives index 1 the
        // result is table[1] plus 0.2 of the step to table[2].
        int ij = CharFactory.toInt32(value * x, 13);

        // A value of 1 gives ij == x, and there is no table[ij+1] to read, so the last entry is
        // returned directly.
        if (ij != x) {
            float v = value * x - ij;
            float i0 = this.table[ij];
            float r = i0 + (this.table[ij + 1] - i0) * v;

            if (r > 1)
                r = 1;

            return r;
        } else {
            return this.table[ij];
        }
    }
}
