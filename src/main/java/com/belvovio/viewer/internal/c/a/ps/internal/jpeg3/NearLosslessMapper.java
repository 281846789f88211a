/*
 * Error mapping for near-lossless coding, where a reconstructed sample may differ from the source
 * by at most nearLimit. Errors are divided by 2·near+1 with rounding and wrapped into the coding
 * range. Reconstruction multiplies back and shifts by one period any value outside the extended
 * sample range before clamping.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

public class NearLosslessMapper extends Estimator {

    public NearLosslessMapper(int maxValue, int nearLimit) {
        this(maxValue, nearLimit, 64);
    }

    public NearLosslessMapper(int maxValue, int nearLimit, int capacity) {
        setMaxValue(maxValue);
        // Number of quantized steps: max 255 with near 2 gives (255+4)/5 + 1 = 52.
        setRange((maxValue + 2 * nearLimit) / (2 * nearLimit + 1) + 1);
        setNearLimit(nearLimit);
        setBits(Estimator.bitsFor(getLevels()));
        setBitDepth(Estimator.bitsFor(maxValue));
        setMaxTotal(2 * (getRange() + MathUtils.max(8, getRange())));
        setCapacity(capacity);
    }

    @Override
    public int quantize(int rawError) {
        return mapErrorToRange(quotientOfError(rawError));
    }

    @Override
    public int reconstruct(int predicted, int quantizedError) {
        return wrapValue(predicted + scaleByRange(quantizedError));
    }

    @Override
    public boolean isWithinTolerance(int a, int b) {
        return MathUtils.abs(a - b) <= getNearLimit();
    }

    @Override
    public int clampToRange(int value) {
        if ((value & getMaxValue()) == value)
            return value;

        return (~(value >> 31)) & getMaxValue();
    }

    @Override
    public int mapErrorToRange(int errorValue) {
        // Requires |error| ≤ L = getLevels(); the result lies in [-L/2, L/2-1], so with L = 52, 30
        // maps to -22 and -30 maps to 22.
        Assert.check(MathUtils.abs(errorValue) <= getLevels(), "Condition Abs(errorValue) <= RANGE is violated.");

        if (errorValue < 0)
            errorValue += getLevels();

        if (errorValue >= (getLevels() + 1) / 2)
            errorValue -= getLevels();

        Assert.check(-getLevels() / 2 <= errorValue
                && errorValue <= getLevels() / 2 - 1,
                "The error doesn't lie in the range relevant for coding");

        return errorValue;
    }

    private int quotientOfError(int errorValue) {
        // Rounds to the nearest step: with near 2, 7 maps to (7+2)/5 = 1, -7 to -(2+7)/5 = -1, and
        // 0 to 0.
        if (errorValue > 0)
            return (errorValue + getNearLimit()) / (2 * getNearLimit() + 1);
        else
            return -(getNearLimit() - errorValue) / (2 * getNearLimit() + 1);
    }

    private int scaleByRange(int errorValue) {
        return errorValue * (2 * getNearLimit() + 1);
    }

    private int wrapValue(int value) {
        // Shifts by one full period of levels times (2·near+1) when the value falls more than near
        // outside [0, max], then clamps.
        if (value < -getNearLimit())
            value += getLevels() * (2 * getNearLimit() + 1);
        else if (value > getMaxValue() + getNearLimit())
            value -= getLevels() * (2 * getNearLimit() + 1);

        return clampToRange(value);
    }
}
