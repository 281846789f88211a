/*
 * Generates pseudo-random integers with a lagged subtractive scheme over a 56-slot table whose
 * slot 0 is unused. The constructor fills and mixes the table from a seed. nextRaw walks two
 * indices 21 apart and stores each difference back, and next scales those draws into the requested
 * range.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.ArgumentOutOfRangeException;

@ArrayMarker
public class SubtractiveRandom {
    private int inext;
    private int inextp;
    private final int[] seedArray = new int[56];

    public SubtractiveRandom() {
        this((int) System.currentTimeMillis());
    }

    public SubtractiveRandom(int seed) {
        // Slot 55 gets the start value derived from the seed. The loop fills the other slots in
        // the scattered order 21*i mod 55 with a running difference, adding Integer.MAX_VALUE
        // whenever it goes negative.
        int mj = 161803398 - Math.abs(seed);
        seedArray[55] = mj;
        int i = 1;
        int mk = 1;
        while (i < 55) {
            int ii = 21 * i % 55;
            seedArray[ii] = mk;
            mk = mj - mk;
            if (mk < 0) {
                mk += Integer.MAX_VALUE;
            }
            mj = seedArray[ii];
            i++;
        }
        // Four passes subtract from each slot the slot about 30 positions ahead, wrapping within
        // 1..55, to spread the seed through the table.
        for (int k = 1; k < 5; k++) {
            for (i = 1; i < 56; i++) {
                int ii = i + 30;
                ii %= 55;
                seedArray[i] -= seedArray[1 + ii];
                if (seedArray[i] < 0) {
                    seedArray[i] += Integer.MAX_VALUE;
                }
            }
        }
        inext = 0;
        inextp = 21;
        seed = 1;
    }

    private double nextSignedDouble() {
        int value = nextRaw();
        // The sign is taken from the parity of a second draw
        if (nextRaw() % 2 == 0) {
            value = -value;
        }
        return (((long) value) + (long) (Integer.MAX_VALUE - 1)) / ((double) ((long) Integer.MAX_VALUE * 2 - 1));
    }

    private int nextRaw() {
        int ia = inext;
        int ib = inextp;
        // Both indices wrap from 56 back to 1, skipping slot 0, so the gap of 21 between them is
        // kept.
        if (++ia >= 56) {
            ia = 1;
        }
        if (++ib >= 56) {
            ib = 1;
        }
        int value = seedArray[ia] - seedArray[ib];
        if (value < 0) {
            value += Integer.MAX_VALUE;
        }
        seedArray[ia] = value;
        inext = ia;
        inextp = ib;
        return value;
    }

    /// Returns a random integer number in specified range
    ///<param name="minValue">Min value</param>
    ///<param name="maxValue">Max value</param>
    ///<return>Random number</return>
    public int next(final int minValue, final int maxValue) {
        if (minValue > maxValue) {
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");
        }
        // The range is computed as a long: next(Integer.MIN_VALUE, Integer.MAX_VALUE) gives
        // 4294967295 instead of overflowing, and so takes the second branch. For next(10, 20), a
        // nextDouble of 0.95 gives (int) 9.5 = 9, so the result is 19. Equal bounds return
        // minValue.
        long range = (long) maxValue - minValue;
        if (range <= Integer.MAX_VALUE) {
            return ((int) (nextDouble() * range) + minValue);
        } else {
            return ((int) (((long) (nextSignedDouble() * range)) + minValue));
        }
    }

    protected double nextDouble() {
        return (nextRaw() * (1.0 / Integer.MAX_VALUE));
    }
}
