/*
 * Scales a packed float pair by fixed integer ratios in scalePoint.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ScaleTransform {
    private int xNumerator;
    private int yNumerator;
    private int denominator;
    private int scaleFactor;

    public ScaleTransform(int xNumerator, int yNumerator, int denominator, int scaleFactor) {
        this.xNumerator = xNumerator;
        this.yNumerator = yNumerator;
        this.denominator = denominator;
        this.scaleFactor = scaleFactor;
    }

    public final long scalePoint(long point) {
        if (xNumerator == 0 || denominator == 0) throw new IllegalStateException("Invalid scale values.");

        // x is multiplied by scaleFactor over denominator, so x 10 with 3/2 gives 15, and y is
        // multiplied by yNumerator over xNumerator. A zero divisor throws before any arithmetic.
        float x = (Float.intBitsToFloat((int) (point)) * scaleFactor) / denominator;
        float y = (FloatBits.yOf(point) * yNumerator) / xNumerator;
        return FloatBits.pack(x, y);
    }
}
