/*
 * Reads a parametric transfer curve and evaluates it on input first clamped by clampUnit. read
 * checks the signature, takes the function type and reads the parameter count that type needs:
 * 0→1, 1→3, 2→4, 3→5 and 4→7. evaluate then picks its formula by the same type, using params in
 * the order they were read. isMonotone returns isUnitGamma of the exponent for type 0, false for
 * types 1 to 4 and true for any other type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class ParametricCurve extends TransferFunction {
    private short functionType;

    @Override
    public void read(StreamReader2 r) {
        this.signature = TypeHelper.toInt(r.readUInt32(), 10);
        checkHeader();
        this.reserved = r.readUInt32();
        // The 16-bit value after the reserved word is the function type; the next 16 bits are read
        // and discarded so that the parameters start at the right offset.
        this.functionType = TypeHelper.toShort(Integer.valueOf(r.readUInt16()), 8);
        r.readUInt16();
        int paramCount = 0;
        switch (this.functionType) {
            case 0:
                paramCount = 1;
                break;
            case 1:
                paramCount = 3;
                break;
            case 2:
                paramCount = 4;
                break;
            case 3:
                paramCount = 5;
                break;
            case 4:
                paramCount = 7;
                break;
        }
        // An unknown type leaves paramCount at 0, so params is not assigned, and evaluate returns
        // the clamped input unchanged.
        if (TypeHelper.toCount(Integer.valueOf(paramCount), 8) != 0)
            this.params = r.readFixed16Values(TypeHelper.toInt(Integer.valueOf(paramCount), 8));
    }

    @Override
    public boolean isMonotone() {
        boolean result = true;
        switch (this.functionType) {
            case 0:
                result = MatrixMath.isUnitGamma(this.params[0]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public float evaluate(float value) {
        float result = value;
        result = MatrixMath.clampUnit(result);
        switch (this.functionType) {
            case 0:
                result = TypeHelper.roundTo(
                        MathHelper.pow(result, this.params[0]), 14);
                break;
            // Type 1 computes (a·x+b)^g at or above x = -b/a and 0 below it, with g=params[0],
            // a=params[1] and b=params[2]; for example g=2, a=1, b=0 and x=0.5 give 0.25.
            case 1:
                if (result >= -this.params[2] / this.params[1]) {
                    result = TypeHelper.roundTo(MathHelper.pow(this.params[1] * result + this.params[2], TypeHelper.toFloat(Float.valueOf(this.params[0]), 13)), 14);
                    break;
                }
                result = 0.0F;
                break;
            // Type 2 adds c=params[3] to the same power and returns c alone below the threshold.
            case 2:
                if (result >= -this.params[2] / this.params[1]) {
                    result = TypeHelper.roundTo(MathHelper.pow(TypeHelper.toFloat(Float.valueOf(this.params[1]), 13) * result + this.params[2], TypeHelper.toFloat(Float.valueOf(this.params[0]), 13)), 14) + this.params[3];
                    break;
                }
                result = this.params[3];
                break;
            // Type 3 switches at d=params[4]: at or above d it uses the power form, below it the
            // line params[3]·x; for example params[3]=1/12.92 and x=0.02 below d give about
            // 0.00155.
            case 3:
                if (result >= this.params[4]) {
                    result = TypeHelper.roundTo(MathHelper.pow(TypeHelper.toFloat(Float.valueOf(this.params[1]), 13) * result + this.params[2], TypeHelper.toFloat(Float.valueOf(this.params[0]), 13)), 14);
                    break;
                }
                result *= this.params[3];
                break;
            // Type 4 is type 3 with offsets: params[5] is added above the break and params[6]
            // below it.
            case 4:
                if (result >= this.params[4]) {
                    result = TypeHelper.roundTo(MathHelper.pow(TypeHelper.toFloat(Float.valueOf(this.params[1]), 13) * result + this.params[2], TypeHelper.toFloat(Float.valueOf(this.params[0]), 13)), 14) + this.params[5];
                    break;
                }
                result = result * this.params[3] + this.params[6];
                break;
        }
        return result;
    }

    @Override
    protected void checkHeader() {
        if (this.signature != 1885434465)
            throw new InvalidTagException();
    }
}
