/*
 * Error mapping for exact coding: the near limit is 0, errors wrap by sign-extending their low
 * bits, and reconstruction wraps with the max-value mask.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class LosslessMapper extends Estimator {

    public LosslessMapper(int bitDepth) {
        setNearLimit(0);   // always 0 for lossless
        setBitDepth(bitDepth);
        setBits(bitDepth);
        setRange(1 << getRange());
        setMaxValue(getLevels() - 1);
        setMaxTotal(2 * (bitDepth + MathUtils.max(8, bitDepth)));
        setCapacity(64);
    }

    @Override
    public int quantize(int rawError) {
        return mapErrorToRange(rawError);
    }

    @Override
    public boolean isWithinTolerance(int a, int b) {
        return a == b;
    }

    @Override
    public int mapErrorToRange(int errorValue) {
        // Keeps the low n = getRange() bits and sign-extends them; with n = 8, 200 becomes -56.
        return errorValue << (32 - getRange()) >> (32 - getRange());
    }

    @Override
    public int reconstruct(int predicted, int quantizedError) {
        // Masking wraps the sum: with a max of 255, 250 + 10 gives 4.
        return getMaxValue() & (predicted + quantizedError);
    }

    @Override
    public int clampToRange(int value) {
        if ((value & getMaxValue()) == value)
            return value;

        // value >> 31 is -1 for negatives, which then give 0, and 0 otherwise, so too-large values
        // give the max.
        return (~(value >> 31)) & getMaxValue();
    }
}
