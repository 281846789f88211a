package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ParametricCurveTag extends ToneCurve {

    private short functionType;

    @Override
    public void read(ProfileStreamReader reader) {
        // Offset Field Content Encoded as...
        // 0 "para" (70617261h) tag signature
        // 4 reserved (00000000h) UInt32Number
        // 8 f(x) function type ParaTypeNumber
        // 10 reserved (0000h) UInt16Number
        // 12 parameters, their number depends on the function type
        typeSignature = (int)reader.readUInt32();
        checkSignature();
        reserved = reader.readUInt32();

        functionType = (short)reader.readUInt16();
        reader.readUInt16(); // skip 2 bytes

        // Get the number of parameters for the function type
        int paramCount = 0;
        switch (functionType) {
        case 0: // X = pow(Y, g)
            paramCount = 1;
            break;
        case 1: // X = (Y * a + b) ^ g
            paramCount = 3;
            break;
        case 2: // X = ((Y * a + b) ^ g) + c
            paramCount = 4;
            break;
        case 3: // X = (Y * a + b) ^ g (Y >= d); X = Y * c (Y < d)
            paramCount = 5;
            break;
        case 4: // X = ((Y * a + b) ^ g) + e (Y >= d); X = (Y * c) + f (Y < d)
            paramCount = 7;
            break;
        }

        if (paramCount != 0) {
            // Assign parameter data to the table field
            table = reader.readFixed16s(paramCount);
        }
    }

    @Override
    public boolean isIdentity() {
        switch (functionType) {
        case 0: // X = pow(Y, g)
            return IccMath.isOne(table[0]);
            
        case 1: // X = (Y * a + b) ^ g
        case 2: // X = ((Y * a + b) ^ g) + c
        case 3: // X = (Y * a + b) ^ g (Y >= d); X = Y * c (Y < d)
        case 4: // X = ((Y * a + b) ^ g) + e (Y >= d); X = (Y * c) + f (Y < d)
            return false; // never identity
        
        // unknown function types are treated as identity
        default:
            return true;
        }
    }

    @Override
    public float evaluate(float x) {
        x = IccMath.clamp01(x);

        switch (functionType) {
        case 0:
            return (float)MathHelper.Pow(x, table[0]);

        case 1:
            if (x >= -table[2] / table[1]) { // x >= -b / a
                x = table[1] * x + table[2]; // y = (ax + b)
                return (float)MathHelper.Pow(x, table[0]); // y ^ g
            } else
                // zero below -b / a
                return 0;
        case 2:
            if (x >= -table[2] / table[1]) { // x >= -b / a
                x = (float)MathHelper.Pow((double)table[1] * x + table[2], table[0]);
                // (y ^ g) + c
                x += table[3];
                return x;
            } else
                // c below -b / a
                return table[3];
        case 3:
            // linear segment below d
            if (x >= table[4]) {
                // (ax + b) ^ g
                x = (float)MathHelper.Pow((double)table[1] * x + table[2], table[0]);
            } else
                // x = cx
                x *= table[3];
            return x;

        case 4:
            // linear segment below d
            if (x >= table[4]) {
                // ((ax + b) ^ g) + e
                x = (float)MathHelper.Pow((double)table[1] * x + table[2], table[0]);
                return x + table[5];
            } else
                // x = cx + f
                x *= table[3];
            return x + table[6];
        default:
            return x;
        }
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != TagTypes.PARAMETRIC_CURVE_TYPE) {
            throw new InvalidHeaderException();
        }
    }
}
