/*
 * Reads a parametric tone curve: a function type and its fixed-point parameters. evaluate clamps
 * the input to [0, 1] and plugs it into one of five formulas. The parameters land in the inherited
 * table as g, a, b, c, d, e, f at indexes 0 to 6. Function types outside 0..4 read no parameters;
 * for them evaluate returns the clamped input and isInvertible returns true.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class ParametricCurveTag extends ToneCurve
{
    private int curveType;
    private int parameterCount;
    
    @Override
    public void readFrom(final IccReader reader) {
        this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        this.validateHeader();
        this.reserved = reader.readUInt32();
        this.curveType = reader.readUInt16();
        this.parameterCount = reader.readUInt16();
        int parameters;
        switch (this.curveType) {
            case 4: {
                parameters = 7;
                break;
            }
            case 3: {
                parameters = 5;
                break;
            }
            case 2: {
                parameters = 4;
                break;
            }
            case 1: {
                parameters = 3;
                break;
            }
            case 0: {
                parameters = 1;
                break;
            }
            default: {
                parameters = 0;
                break;
            }
        }
        if ((parameters & 0xFFFF) != 0) {
            this.table = reader.readFixed16Array(parameters & 0xFFFF);
        }
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1885434465) {
            throw new ProfileTagException();
        }
    }
    
    @Override
    public boolean isInvertible() {
        // Only a pure power curve can count as invertible, and only when IccUtils.isUnitGamma
        // accepts its exponent; the segmented types never do.
        switch (this.curveType) {
            case 0: {
                return IccUtils.isUnitGamma(this.table[0]);
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                return false;
            }
            default: {
                return true;
            }
        }
    }
    
    @Override
    public float evaluate(float x) {
        if (x < 0.0) {
            x = 0.0f;
        }
        if (x > 1.0) {
            x = 1.0f;
        }
        float r = 0.0f;
        switch (this.curveType) {
            case 0: {
                return (float)MathUtils.pow(x, this.table[0]);
            }
            case 1: {
                // Below the break point -b / a the result stays at 0 from its initialiser.
                if (x >= -this.table[2] / this.table[1]) {
                    r = (float)MathUtils.pow(this.table[1] * x + this.table[2], this.table[0]);
                    break;
                }
                break;
            }
            case 2: {
                // Type 2 adds c on both sides of the break point, so inputs below -b / a give
                // exactly c.
                r = ((x >= -this.table[2] / this.table[1]) ? ((float)MathUtils.pow((double)this.table[1] * x + this.table[2], this.table[0]) + this.table[3]) : this.table[3]);
                break;
            }
            case 3: {
                // Example with g = 2.4, a = 1/1.055, b = 0.055/1.055, c = 1/12.92, d = 0.04045: x
                // = 0.5 gives (0.474 + 0.052)^2.4 ≈ 0.214, while x = 0.02 takes the linear branch
                // and gives about 0.00155.
                r = ((x >= this.table[4]) ? ((float)MathUtils.pow((double)this.table[1] * x + this.table[2], this.table[0])) : (this.table[3] * x));
                break;
            }
            case 4: {
                // Type 4 adds e to the power segment and f to the linear one.
                r = ((x >= this.table[4]) ? ((float)MathUtils.pow((double)this.table[1] * x + this.table[2], this.table[0]) + this.table[5]) : (this.table[3] * x + this.table[6]));
                break;
            }
            default: {
                return x;
            }
        }
        // Only the upper end of the result is capped here.
        if (r > 1.0f) {
            r = 1.0f;
        }
        return r;
    }
}
