/*
 * Sets up frame parameters for exact modular coding of n-bit samples, where n is componentCount.
 * Samples range from 0 to 2^n - 1, testBit requires equal values, errors are sign-extended to n
 * bits and sums wrap modulo 2^n. For n = 8, height is 256, width is 255 and spectralStart is 2 *
 * (8 + 8) = 32.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class FixedModularParams extends FrameParameters {

    public FixedModularParams(int componentCount) {
        this.setBitsPerComponent(0);
        this.setComponentCount(componentCount);
        this.setDataSize(componentCount);
        this.setHeight(1 << this.getComponentCount());
        this.setWidth(this.getHeight() - 1);
        this.setSpectralStart(2 * (componentCount + MathOps.max(8, componentCount)));
        this.setScanMode(0x40);
    }

    @Override
    public int quantizeSample(int sampleValue) {
        return signExtend(sampleValue);
    }

    @Override
    public boolean testBit(int predicted, int neighbor) {
        return predicted == neighbor;
    }

    public int signExtend(int value) {
        return (value << (32 - this.getComponentCount())) >> (32 - this.getComponentCount());
    }

    @Override
    public int combineCodes(int sampleValue, int predicted) {
        // Wraps modulo 2^n by masking; with 8 bits, 250 + 10 = 260 becomes 4.
        return this.getWidth() & (sampleValue + predicted);
    }

    @Override
    public int expandSample(int predicted) {
        if ((predicted & this.getWidth()) == predicted)
            return predicted;
        return ~(predicted >> 31) & this.getWidth(); // clamp to 0,C_MAX
    }
}
