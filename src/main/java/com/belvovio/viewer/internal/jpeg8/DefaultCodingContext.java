package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 Default state for coding parameters.

 Used when no custom thresholds and no stride are set.
 */
public class DefaultCodingContext extends ContextModel {
    /**
     Creates the default model for the given bit depth.
     */
    public DefaultCodingContext(int bitDepth) {
        setReset(0);
        setSumErr(bitDepth);
        setCount(bitDepth);
        // For bitDepth 8 this gives range 256, sum 255 and bits 2 x (8 + 8) = 32.
        setRange(1 << getSumErr());
        setSum(getRange() - 1);
        setBits(2 * (bitDepth + MathUtils.maxInt(8, bitDepth)));
        setLimit(64);
    }

    @Override
    public int mapValue(int value) {
        return signExtend(value);
    }

    @Override
    public boolean checkRange(int value, int startValue) {
        return value == startValue;
    }

    // Extract signed value from bit encoding
    public int signExtend(int value) {
        // Treats the low sumErr bits as signed: with 8 bits, 0xFF gives -1.
        return ((int) value << (32 - getSumErr())) >> (32 - getSumErr());
    }

    // Wraps the sum into the sample range
    @Override
    public int decodeValue(int value, int offset) {
        // Wraps modulo range; with 8 bits, 250 + 10 gives 4.
        return (getSum() & (value + offset));
    }

    // Clamps the value to the range [0, max value]
    @Override
    public int computeLimit(int value) {
        // Negative values clamp to 0 and larger ones to sum: -5 -> 0, 300 -> 255.
        return ((value & getSum()) == value) ? value : ((~((int) value >> 31)) & getSum());
    }

}
