/*
 * Reads a parametric curve tag and evaluates it. read checks the type signature, then reads the
 * function type and fills table with the parameter count that type needs. isIdentity and evaluate
 * both branch on that function type, and evaluate clamps its input to 0..1 first.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * para curve tag
 */
class ParametricCurve extends Curve2 {

    /**
     * read curve type from stream
     *
     * @param reader The reader.
     */
    @Override
    public void read(IccReader reader) {
        // base ICC tag field
        this.tagType = CharFactory.toInt32(reader.readUInt32(), 10);
        // Validation runs right after the signature is read, so a wrong tag throws IccException
        // before any further bytes are consumed.
        this.validate();

        this.tagOffset = reader.readUInt32();

        functionType = reader.readShort();
        paramCount = reader.readShort();

        // number of parameters for the function type
        int tableCount =
                (functionType == 0 ? 1 : 0) * 1 +
                        (functionType == 1 ? 1 : 0) * 3 +
                        (functionType == 2 ? 1 : 0) * 4 +
                        (functionType == 3 ? 1 : 0) * 5 +
                        (functionType == 4 ? 1 : 0) * 7;

        // Each comparison yields 1 only for its own type, so the sum picks 1, 3, 4, 5 or 7 for
        // types 0 to 4 and 0 for any other type, in which case table stays unread.
        if (CharFactory.toUnsignedInt(Integer.valueOf(tableCount), 8) != 0) {
            this.table = reader.readFixed16Floats(CharFactory.toInt32(Integer.valueOf(tableCount), 8));
        }
    }

    @Override
    protected void validate() {
        // 'para'
        if (this.tagType != 1885434465)
            throw new IccException();
    }

    private int functionType;
    private int paramCount;

    @Override
    public boolean isIdentity() {
        // Only type 0 with exponent table[0] close to 1 counts as identity; types 1 to 4 never do,
        // and unknown types report true since evaluate passes their input through.
        switch (this.functionType) {
            case 0:
                return IccUtils.isOne(this.table[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
        }
        return true;
    }

    @Override
    public float evaluate(float value) {
        if (value < 0) value = 0;
        if (value > 1) value = 1;

        switch (this.functionType) {
            case 0:
                // table[0] is the exponent; with 2.2, an input of 0.5 gives about 0.218.
                return (float) DoubleMath.pow(value, this.table[0]);

            case 1:
                // table[1] and table[2] scale and shift the input before the power; below the
                // point where that sum reaches 0, type 1 returns 0 and type 2 returns its offset
                // table[3].
                if (value >= -this.table[2] / this.table[1]) {
                    return (float) DoubleMath.pow(this.table[1] * value + this.table[2], this.table[0]);
                }
                return 0;

            case 2:
                if (value >= -this.table[2] / this.table[1]) {
                    return ((float) DoubleMath.pow((double) this.table[1] * value + this.table[2], this.table[0])) + this.table[3];
                }
                return this.table[3];

            case 3:
                // Types 3 and 4 switch at threshold table[4]: at or above it the power segment
                // applies, below it the line table[3]*value, with type 4 adding table[5] and
                // table[6] to the two segments.
                if (value >= this.table[4]) {
                    return (float) DoubleMath.pow((double) this.table[1] * value + this.table[2], this.table[0]);
                }
                return this.table[3] * value;

            case 4:
                if (value >= this.table[4]) {
                    return ((float) DoubleMath.pow((double) this.table[1] * value + this.table[2], this.table[0])) + this.table[5];
                }
                return this.table[3] * value + this.table[6];
        }
        // Unknown function types return the clamped input.
        return value;
    }
}
