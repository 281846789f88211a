/*
 * Reads a parametric curve tag and evaluates it. readFrom checks the signature, reads the function
 * type and fills values with as many fixed-point parameters as that type needs. evaluate and
 * isIdentity both switch on that same type, so readFrom must run before either of them. An unknown
 * type reads no parameters, and evaluate then returns the clamped input unchanged.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.tags;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class GraphicsState extends ToneCurve {

    private short functionType;

    GraphicsState() {
    }

    @Override
    public void readFrom(IccDataReader binaryReader) {
        this.signature = (int) binaryReader.readUInt32();
        checkSignature();
        this.offset = binaryReader.readUInt32();
        this.functionType = (short) binaryReader.readUInt16();
        // reserved
        binaryReader.readUInt16();
        // number of parameters used by the function type
        int parameterCount = 0;
        // Types 0 to 4 take 1, 3, 4, 5 and 7 parameters. Any other type leaves parameterCount at
        // zero, and values is not assigned.
        switch (this.functionType) {
            case 0:
                parameterCount = 1;
                break;
            case 1:
                parameterCount = 3;
                break;
            case 2:
                parameterCount = 4;
                break;
            case 3:
                parameterCount = 5;
                break;
            case 4:
                parameterCount = 7;
                break;
        }
        if (parameterCount != 0) {
            this.values = binaryReader.readFixed16Array(parameterCount);
        }
    }

    @Override
    public boolean isIdentity() {
        switch (this.functionType) {
            case 0:
                // Type 0 is a plain power curve, so it is identity only when its exponent counts
                // as one. The other known types are reported as not identity, whatever their
                // parameters.
                return IccUtils.isOne(this.values[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(float value) {
        float clampUnit = IccUtils.clampUnit(value);
        switch (this.functionType) {
            case 0:
                return (float) MathOps.pow((double) clampUnit, (double) this.values[0]);
            case 1:
                // Below the threshold -values[2]/values[1] the curve is zero. With exponent 2,
                // values[1]=1 and values[2]=-0.5, an input of 0.75 gives 0.25 squared = 0.0625,
                // while 0.25 gives 0.
                return clampUnit >= (-this.values[2]) / this.values[1] ? (float) MathOps.pow((double) (this.values[1] * clampUnit + this.values[2]), (double) this.values[0]) : 0.0f;
            case 2:
                return clampUnit >= (-this.values[2]) / this.values[1] ? ((float) MathOps.pow(((double) this.values[1]) * ((double) clampUnit) + ((double) this.values[2]), (double) this.values[0])) + this.values[3] : this.values[3];
            case 3:
                // Here the split point is values[4] itself. Below it a line of slope values[3]
                // through the origin is used, and type 4 adds the offsets values[5] and values[6]
                // to the two segments.
                return clampUnit >= this.values[4] ? (float) MathOps.pow(((double) this.values[1]) * ((double) clampUnit) + ((double) this.values[2]), (double) this.values[0]) : this.values[3] * clampUnit;
            case 4:
                return clampUnit >= this.values[4] ? ((float) MathOps.pow(((double) this.values[1]) * ((double) clampUnit) + ((double) this.values[2]), (double) this.values[0])) + this.values[5] : (this.values[3] * clampUnit) + this.values[6];
            default:
                return clampUnit;
        }
    }

    @Override
    protected void checkSignature() {
        // 'para'
        if (this.signature != 1885434465) {
            throw new InvalidSignatureException();
        }
    }
}
