/*
 * Value arithmetic for lossless coding at one bit depth: it sets the sample range and reset
 * parameters, and maps values by sign extension, masked addition and clamping.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class LosslessQuantizer extends ImageCodec {
    public LosslessQuantizer(int bitDepth) {
        setMinValue(0);
        setBitDepth(bitDepth);
        setQuantBits(bitDepth);
        // For bitDepth 8 this gives range 256, maximum 255 and reset threshold 2 × (8 + 8) = 32;
        // depths above 8 use the depth itself in place of 8.
        setRange(1 << getBitDepth());
        setMaxValue(getRange() - 1);
        setResetThreshold(2 * (bitDepth + MathHelper.max(8, bitDepth)));
        setResetInterval(64);
    }

    @Override
    public int decodeValue(int reconstructed) {
        return signExtend(reconstructed);
    }

    @Override
    public boolean isEqual(int a, int b) {
        return a == b;
    }

    public int signExtend(int value) {
        // Moves the low bitDepth bits to the top and shifts them back arithmetically, so at depth
        // 8, 0xFF becomes -1 and 0x7F stays 127.
        return value << 32 - getBitDepth() >> 32 - getBitDepth();
    }

    @Override
    public int addMasked(int a, int b) {
        // The addition runs before the AND, so the sum wraps within the mask.
        return getMask() & a + b;
    }

    @Override
    public int saturate(int value) {
        if ((value & getMask()) == value) {
            return value;
        } else {
            // Out-of-range negatives clamp to 0 and positives to the mask: with a mask of 255, -4
            // gives 0 and 300 gives 255.
            return (~(value >> 31)) & getMask();
        }
    }
}
