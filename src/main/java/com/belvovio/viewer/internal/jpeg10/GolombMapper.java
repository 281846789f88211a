/*
 * Quantizes prediction errors for near-lossless coding and maps them back to samples. The
 * constructor derives the error range, the bit widths and the escape limit from maxValue and near.
 * mapValue divides an error into steps of 2*near+1 and wraps it into the range. unmapValue scales
 * an error back onto a prediction, then folds and clamps the sum into 0..maxValue.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;

public class GolombMapper extends ImageCodec3{

    public GolombMapper(int maxValue, int near){
        this(maxValue, near,64);
    }

    public GolombMapper(int maxValue, int near, int resetThreshold){

        setMaxValue(maxValue);
        // Number of quantized error steps: maxValue 255 with near 2 gives (255+4)/5+1 = 52, and
        // with near 0 it gives 256.
        setRange((int)((maxValue + 2 * near) / (2 * near + 1)) + 1);
        setNear(near);
        setQbpp(ImageCodec3.ceilLog2(getRange()));
        setBpp(ImageCodec3.ceilLog2(maxValue));
        setLimit(2 * (getBpp() + MathHelper.max(8, getBpp())));
        setResetThreshold(resetThreshold);
    }

    @Override
    public int mapValue(int value){
         return wrapError(quotient(value));
    }

    @Override
    public int unmapValue(int v1, int v2){
        return foldValue((v1 + scaleByRange(v2)));

    }

    @Override
    public boolean isInRange(int v1, int v2){
        return (MathHelper.abs((v1 - v2)) <= getNear());
    }

    @Override
    public int clampToRange(int value){
        // Treats maxValue as a mask of low one bits; an out-of-range value becomes 0 when negative
        // and maxValue when positive, so with 255, -5 gives 0 and 300 gives 255.
        if ((value & getMaxValue()) == value){
            return value;
        }

        return  ~(value >> 31) & getMaxValue();

    }

    public int wrapError(int errorValue){
        DiagnosticLog.check(MathHelper.abs(errorValue) <= getRange(), "Condition Abs(errorValue) <= RANGE is violated.");

        if (errorValue < 0){
            errorValue += getRange();
        }

        // Brings the error into -RANGE/2..RANGE/2-1; with range 256, 200 becomes -56 and -200
        // becomes 56.
        if (errorValue >= (getRange() + 1) / 2){
            errorValue -= getRange();
        }

        DiagnosticLog.check(-getRange() / 2 <= errorValue && errorValue <= (getRange() / 2) - 1, "The error doesn't lie in the range relevant for coding");
        return errorValue;

    }

    private int quotient(int v1){
        if (v1 > 0){
            // Rounds the magnitude to the nearest step: with near 2, 7 maps to 1 and -7 maps to
            // -1.
            return (v1 + getNear())/(2*getNear()+1);
        }
        else {
            return -(getNear() - v1)/(2*getNear()+1);
        }

    }

    private int scaleByRange(int value){
        return value * (2 * getNear() + 1);
    }

    private int foldValue(int v1){
        if (v1 < -getNear()) {
            v1 += getRange() * (2 * getNear() + 1);
        }
        else if (v1 > getMaxValue() + getNear()) {
            v1 -= getRange() * (2 * getNear() + 1);
        }

        return clampToRange(v1);
    }
}
