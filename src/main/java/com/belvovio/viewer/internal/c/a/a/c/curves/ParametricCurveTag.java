/*
 * Parses and evaluates a parametric tone curve. A 16-bit format code decides both how many
 * fixed-point parameters follow and which formula evaluate applies. Formats 0 to 4 are handled;
 * any other code reads no parameters, leaves coefficients unset, reports itself as identity and
 * returns the clamped input unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;
import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

class ParametricCurveTag extends CurveSegment {
    private short format;

    @Override
    public void read(ProfileReader reader) {
        this.signature = (int)reader.readUInt();
        verifySignature();
        this.length = reader.readUInt();
        this.format = (short)reader.readUShort();
        // A second 16-bit field is read and discarded, so the parameters start right after it.
        reader.readUShort();
        // number of parameters for each function type
        int count;
        switch(this.format) {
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
        }

        if ((count & '\uffff') != 0) {
            this.coefficients = reader.readFixedFloats(count & '\uffff');
        }

    }

    @Override
    public boolean isIdentity() {
        switch(this.format) {
            case 0:
                return IccMath.isNearOne(this.coefficients[0]);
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
        value = IccMath.clampUnit(value);
        switch(this.format) {
            case 0:
                return (float)DoubleMath.pow(value, this.coefficients[0]);
            case 1:
                // Format 1 with exponent 2, scale 1 and offset 0: the threshold -0/1 is 0, so 0.5
                // gives 0.5 squared, which is 0.25; inputs below the threshold give 0.
                return value >= -this.coefficients[2] / this.coefficients[1] ? (float)DoubleMath.pow(this.coefficients[1] * value + this.coefficients[2], this.coefficients[0]) : 0.0F;
            case 2:
                return value >= -this.coefficients[2] / this.coefficients[1] ? (float)DoubleMath.pow((double)this.coefficients[1] * value + this.coefficients[2], this.coefficients[0]) + this.coefficients[3] : this.coefficients[3];
            case 3:
                // Below coefficients[4] the curve is the line coefficients[3] times value: with
                // break 0.1 and slope 0.5, input 0.05 gives 0.025, while 0.5 with exponent 2,
                // scale 1 and offset 0 gives 0.25.
                return value >= this.coefficients[4] ? (float)DoubleMath.pow((double)this.coefficients[1] * value + this.coefficients[2], this.coefficients[0]) : this.coefficients[3] * value;
            case 4:
                // Format 4 is format 3 with coefficients[5] added to the power branch and
                // coefficients[6] added to the linear branch.
                return value >= this.coefficients[4] ? (float)DoubleMath.pow((double)this.coefficients[1] * value + this.coefficients[2], this.coefficients[0]) + this.coefficients[5] : this.coefficients[3] * value + this.coefficients[6];
            default:
                return value;
        }
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1885434465) {
            throw new DataException();
        }
    }
}
