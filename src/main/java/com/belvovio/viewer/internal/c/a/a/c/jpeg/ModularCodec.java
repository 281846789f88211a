/*
 * Sets up an AbstractDecoder for arithmetic modulo 2^sampleSize. The range mask is 2^sampleSize -
 * 1, values are sign-extended from sampleSize bits, sums wrap through the mask, and out-of-range
 * values clamp to 0 or to the mask.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class ModularCodec extends AbstractDecoder {
    public ModularCodec(int sampleSize) {
        setHeightParam(0);
        setSampleParam(sampleSize);
        setBlockSize(sampleSize);
        setWidthParam(1 << getSampleParam());
        setBitDepth(getWidthParam() - 1);
        setTileParam(2 * (sampleSize + DoubleMath.roundUp(8, sampleSize)));
        setStateParam(64);
    }

    @Override
    public int transformValue(int value) {
        return signExtend(value);
    }

    @Override
    public boolean isValidPair(int value1, int value2) {
        return value1 == value2;
    }

    // Sign-extends the low getSampleParam() bits of the input.
    public int signExtend(int input) {
        // With sampleParam 8, input 200 is shifted left by 24 and back arithmetically, giving -56.
        return (input << (32 - getSampleParam())) >> (32 - getSampleParam());
    }

    @Override
    public int combineValues(int value1, int value2) {
        // With sampleSize 8, 250 + 10 = 260 masks to 4.
        return getBitDepth() & (value1 + value2);
    }

    @Override
    public int mapValue(int input) {
        // With mask 255, 300 fails this test and maps to 255, and -3 maps to 0.
        if ((input & getBitDepth()) == input) {
            return input;
        }
        // Negative values map to 0, too large ones to the mask.
        return ~(input >> 31) & getBitDepth();
    }
}
