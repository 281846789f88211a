/*
 * Produces dither noise from a subtractive generator over a per-instance copy of a seed table,
 * with two indices wrapping at 55. Each call replaces one state entry and takes the signed top
 * bits, scaled by strength and centred on half the range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.DrawingSettings;

/**
 * Subtractive pseudo-random generator whose output is scaled by a dither strength.
 */
public class DitherRandom {

    private final int scale;
    private final int[] state = DrawingSettings.randomSeedTable.clone();
    private int indexA = 0;
    private int indexB = 31;

    /**
     * Initializes a new instance of the {@link DitherRandom} class.
     */
    public DitherRandom(float ditherStrength) {
        // Clamps the strength to 0..1 and maps it to 0..256, so 0.5 gives 128.
        this.scale = ditherStrength < 0 ? 0 : ((ditherStrength > 1) ? 256 : (int) (256 * ditherStrength));
    }

    /**
     * Produces the next random bits.
     */
    public int nextBits(int numBits) {
        if (numBits + 8 > 31) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("RandomBits numBits error!");
        }

        int result = this.state[this.indexA] - this.state[this.indexB];

        if (result < 0) {
            // Adding 2^31 keeps stored values non-negative, so -1 becomes 2147483647.
            result = result - Integer.MIN_VALUE;
        }

        this.state[this.indexA] = result;

        if (++this.indexA == 55) {
            this.indexA = 0;
        }
        if (++this.indexB == 55) {
            this.indexB = 0;
        }

        long value = (result & 0xffffffffL) & 0xffffffffL;

        // The shift drops the zero top bit, then keeps the top numBits as a signed value,
        // -128..127 for 8 bits.
        value = ((int) (value << 1)) >> (32 - numBits);

        // At full strength, 8 bits map to 0..255.
        return (((int) value) * scale >> 8) + (1 << (numBits - 1));
    }
}
