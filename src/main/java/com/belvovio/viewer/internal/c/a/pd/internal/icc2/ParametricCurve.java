package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class ParametricCurve extends ToneCurve {
    /**
     * Type of parametric curve.
     */
    private int functionType;
    /**
     * Special value 0.
     */
    private int reserved;

    /**
     * Reads curve form the stream.
     * @param reader A reader to read curve from
     */
    @Override
    public void read(IccReader reader) {
        this.signature = (int) (reader.readUInt32() & 4294967295L);
        this.validateSignature();
        this.padding = reader.readUInt32();
        functionType = reader.readUInt16();
        reserved = reader.readUInt16();
        int count;
        // Function types 0 to 4 read 1, 3, 4, 5 and 7 values, and evaluate indexes the table up to
        // count minus one. Unknown types read nothing and leave the table null.
        switch (functionType) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 5;
                break;
            case 4:
                count = 7;
                break;
            default:
                count = 0;
                break;
        }
        if ((count & 65535) != 0) {
            this.setTable(reader.readFloats(count & 65535));
        }
    }

    /**
     * Throws if the signature is not valid for this tag or curve.
     */
    @Override
    protected void validateSignature() {
        if (this.signature != 1885434465) {
            throw new InvalidProfileException();
        }
    }

    /**
     * Does the curve contains nothing important.
     * @return True if curve as function returns input and output values as identical.
     */
    @Override
    public boolean isIdentity() {
        // Among known types, only type 0 with exponent 1 is identity. Unknown types count as
        // identity because evaluate returns their input unchanged.
        switch (functionType) {
            case 0:
                return IccUtils.isUnit(this.getTable()[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    /**
     * Get apply of tone curve as value of output by value of input, in range from 0 to 1.
     * @param value Value of the component (from 0 to 1)
     * @return New value of the component (from 0 to 1)
     */
    @Override
    public float evaluate(float value) {
        // Input is clamped to 0..1, but the result is only capped at 1, so a negative parameter
        // can still give a value below 0.
        if (value < 0) {
            value = 0;
        }
        if (value > 1) {
            value = 1;
        }
        float result = 0;
        switch (functionType) {
            case 0:
                // Type 0 returns directly, without the cap. For example, value 0.5 with exponent
                // 2.2 gives about 0.218.
                return (float) MathHelper.pow(value, this.getTable()[0]);
            case 1:
                // Below the point where table[1]*value+table[2] reaches 0, the curve is flat at 0,
                // so no power of a negative base is taken.
                if (value >= -this.getTable()[2] / this.getTable()[1]) {
                    result = (float) MathHelper.pow(this.getTable()[1] * value + this.getTable()[2],
                            this.getTable()[0]);
                } else {
                    return 0;
                }
                break;
            case 2:
                if (value >= -this.getTable()[2] / this.getTable()[1]) {
                    result = (float) MathHelper.pow((double) this.getTable()[1] * value + this.getTable()[2], this.getTable()[0]) +
                            this.getTable()[3];
                } else {
                    // Below the same point, type 2 yields the constant table[3].
                    result = this.getTable()[3];
                }
                break;
            case 3:
                // table[4] is the switch point: from it upward the power segment applies, and
                // below it the linear segment table[3]*value.
                if (value >= this.getTable()[4]) {
                    result = (float) MathHelper.pow((double) this.getTable()[1] * value + this.getTable()[2],
                            this.getTable()[0]);
                } else {
                    result = this.getTable()[3] * value;
                }
                break;
            case 4:
                if (value >= this.getTable()[4]) {
                    result = (float) MathHelper.pow((double) this.getTable()[1] * value + this.getTable()[2], this.getTable()[0]) +
                            this.getTable()[5];
                } else {
                    // The type 4 linear segment adds the offset table[6].
                    result = this.getTable()[3] * value + this.getTable()[6];
                }
                break;
            default:
                return value;
        }
        if (result > 1.0) {
            result = 1.0f;
        }
        return result;
    }

    /**
     * Creates new instance of this class
     */
    public ParametricCurve() {
    }
}
