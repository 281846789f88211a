/*
 * Sets up frame parameters for near-lossless coding, where samples within precision of each other
 * count as equal. The encoder divides errors into steps of 2 * precision + 1 and keeps them in a
 * range centred on zero modulo the step count. combineCodes rebuilds values and wraps them back
 * into 0..bitsPerComponent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class ModularParams extends FrameParameters {

    public ModularParams(int bitsPerComponent, int precision) {
        this(bitsPerComponent, precision, 0x40);
    }

    public ModularParams(int bitsPerComponent, int precision, int modeHeader) {
        super();

        super.setWidth(bitsPerComponent);
        // Counts the error steps: bitsPerComponent 255 with precision 2 gives (255 + 4) / 5 + 1 =
        // 52.
        super.setHeight((bitsPerComponent + 2 * precision) / (2 * precision + 1) + 1);
        super.setBitsPerComponent(precision);
        super.setDataSize(ceilLog2(super.getHeight()));
        super.setComponentCount(ceilLog2(bitsPerComponent));
        super.setSpectralStart(2 * (super.getComponentCount() + MathOps.max(8, super.getComponentCount())));
        super.setScanMode(modeHeader);
    }

    @Override
    public int quantizeSample(int sampleValue) {
        return wrapValue(divideByStep(sampleValue));
    }


    @Override
    public int combineCodes(int sampleValue, int predicted) {
        return wrapAdjust(sampleValue + multiplyByStep(predicted));
    }

    @Override
    public boolean testBit(int predicted, int neighbor) {
        return MathOps.abs(predicted - neighbor) <= super.getBitsPerComponent();
    }

    @Override
    public int expandSample(int predicted) {
        if ((predicted & super.getWidth()) == predicted)
            return predicted;
        return ~(predicted >> 31) & super.getWidth(); // clamp to 0,C_MAX
    }

    public int wrapValue(int d) {
        // Reduce the value modulo the range into a range centred on zero.
        if (d < 0)
            d += super.getHeight();
        // With height 52, negatives gain 52 and values from 26 upward lose 52, which leaves
        // -26..25.
        if (d >= (super.getHeight() + 1) / 2)
            d -= super.getHeight();
        return d;
    }

    private int divideByStep(int sampleValue) {
        // Rounds to the nearest step; with precision 2, 7 gives 9 / 5 = 1, -7 gives -9 / 5 = -1
        // and 2 gives 0.
        if (sampleValue > 0)
            return (sampleValue + super.getBitsPerComponent()) / (2 * super.getBitsPerComponent() + 1);
        else
            return -(super.getBitsPerComponent() - sampleValue) / (2 * super.getBitsPerComponent() + 1);
    }


    private int multiplyByStep(int sampleValue) {
        return sampleValue * (2 * super.getBitsPerComponent() + 1);
    }

    private int wrapAdjust(int sampleValue) {
        // Undoes the modulo of wrapValue: with precision 2 and height 52 the span is 260, so 250 +
        // 4 * 5 = 270 exceeds 255 + 2 and becomes 10.
        if (sampleValue < -super.getBitsPerComponent())
            sampleValue += super.getHeight() * (2 * super.getBitsPerComponent() + 1);
        else if (sampleValue > super.getWidth() + super.getBitsPerComponent())
            sampleValue -= super.getHeight() * (2 * super.getBitsPerComponent() + 1);
        return expandSample(sampleValue);
    }
}
