package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

//----------------------------------------------------------------------------
// parametricCurveType item
//----------------------------------------------------------------------------
class ParametricCurve
    extends Curve2
{
    // parametricCurveType.reserved
    private int reserved;
    // parametricCurveType.functionType
    private int curveType;

    //------------------------------------------------------------------------
    @Override
    public void read(BinaryReader reader)
    {
        // tag signature
        tagSignature = TypeUtil.toInt(reader.readUInt32(), 10);

        // check signature
        checkSignature();

        // type signature
        typeSignature = reader.readUInt32();

        // parametricCurveType.functionType + parametricCurveType.reserved
        curveType = reader.readUInt16();
        // Both 16-bit fields are consumed so the stream sits at the first parameter.
        reserved = reader.readUInt16();

        // curve parameters count
        int cnt = 0;

        // Parameter count per function type. An unknown type leaves the count at 0.
        switch (curveType)
        {
            case 0:
                // γ
                cnt = 1;
                break;
            case 1:
                // γ, a, b
                cnt = 3;
                break;
            case 2:
                // γ, a, b, c
                cnt = 4;
                break;
            case 3:
                // γ, a, b, c, d
                cnt = 5;
                break;
            case 4:
                // γ, a, b, c, d, e, f
                cnt = 7;
                break;
        }

        // Nothing is read for an unknown function type, so curveValues is left as it was.
        if (TypeUtil.toUInt16(Integer.valueOf(cnt), 8) != 0)
        {
            // curve parameters
            curveValues = reader.readFixed16Array(TypeUtil.toInt(cnt, 8));
        }
    }

    //------------------------------------------------------------------------
    @Override
    protected void checkSignature()
    {
        // Any other tag signature throws TagTypeException before anything else is read.
        if (tagSignature != 1885434465)
        {
            throw new TagTypeException();
        }
    }

    //------------------------------------------------------------------------
    @Override
    public boolean isIdentity()
    {
        // Only type 0 can be an identity, when γ is close to 1. Unknown types return true to match
        // the f(x) = x fallback in evaluate.
        switch (curveType)
        {
            case 0:
                // γ = 1
                return IccUtils.isNearOne(curveValues[0]);

            // non-identity curves
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
        }

        // unknown function types
        return true;
    }

    //------------------------------------------------------------------------
    @Override
    public float evaluate(float x)
    {
        // clamp input value
        if (x < 0.0) x = 0.0f;
        // Inputs outside [0..1] are clamped, e.g. 1.2 is evaluated as 1.0.
        if (x > 1.0) x = 1.0f;

        // An unknown function type falls through to f(x) = x.
        switch (curveType)
        {
            case 0:
                // f(x) = x^γ
                // γ = curveValues[0]
                return (float)MathUtils.pow(x, curveValues[0]);
            // The threshold is -b/a. For example, with a = 2 and b = -1, any x below 0.5 yields 0.
            case 1:
                // a = curveValues[1]; b = curveValues[2]; γ = curveValues[0]
                // if (x >= -b/a) f(x) = (a * x + b)^γ else f(x) = 0
                if (x >= -curveValues[2] / curveValues[1])
                    return (float)MathUtils.pow(curveValues[1] * x + curveValues[2], curveValues[0]);
                else return 0f;
            case 2:
                // a = curveValues[1]; b = curveValues[2]; c = curveValues[3]; γ = curveValues[0]
                // if (x ≥ -b/a) f(x) = (a * x + b)^γ + c else f(x) = c
                if (x >= -curveValues[2] / curveValues[1])
                    return (float)MathUtils.pow((double)curveValues[1] * x + curveValues[2], curveValues[0]) + curveValues[3];
                else return curveValues[3];
            // Below d the curve is the straight line c * x. For example, with c = 12.92, x = 0.01
            // gives 0.1292.
            case 3:
                // a = curveValues[1]; b = curveValues[2]; c = curveValues[3]; γ = curveValues[0]; d = curveValues[4]
                // if (x ≥ d) f(x) = (a * x + b)^γ else f(x) = c * x
                if (x >= curveValues[4])
                    return (float)MathUtils.pow((double)curveValues[1] * x + curveValues[2], curveValues[0]);
                else return curveValues[3] * x;
            // Same as type 3, but e offsets the power segment and f offsets the linear segment.
            case 4:
                // a = curveValues[1]; b = curveValues[2]; c = curveValues[3]; γ = curveValues[0]; d = curveValues[4];
                // e = curveValues[5]; f = curveValues[6]
                // if (x ≥ d) f(x) = (a * x + b)^γ + e else f(x) = c * x + f
                if (x >= curveValues[4])
                    return (float)MathUtils.pow((double)curveValues[1] * x + curveValues[2], curveValues[0]) + curveValues[5];
                else return curveValues[3] * x + curveValues[6];
        }

        // f(x) = x
        return x;
    }
}
