/*
 * Builds a fixed random profile once and rescales it on demand. The constructor fills base with
 * random numbers, smooths them and sharpens them. applyFactor overwrites result, the same array
 * that getResult returns.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;
import com.belvovio.viewer.internal.arrays2.SystemArray;

final class SmoothedCurve {
    private final float[] base;
    private final float[] result;
    private float upper;
    private float lower;

    public SmoothedCurve(int count, SubtractiveRandom rand) {
        base = new float[count];
        result = new float[count];

        for (int idx = 0; idx < count; idx++) {
            base[idx] = (float) rand.nextDouble();
        }
        float[] temp = new float[count];
        // One averaging pass runs per 30 entries, so 90 entries get 3 passes. Fewer than 30
        // entries skip smoothing, so the count - 2 index is never reached for a count of 1.
        int passCount = count / 30;
        for (int pass = 0; pass < passCount; pass++) {
            for (int j = 0; j + 1 < count; j++) {
                temp[j] = (base[j] + base[j + 1]) / 2;
            }
            temp[count - 1] = (base[count - 2] + base[count - 1]) / 2;
            SystemArray.copy(SystemArray.wrap(temp), SystemArray.wrap(base), (int) count);
        }
        for (int idx = 0; idx < count; idx++) {
            // Squaring twice raises each value to the fourth power.
            base[idx] *= base[idx];
            base[idx] *= base[idx];
        }
    }

    public final float[] getResult() {
        return result;
    }

    public final void applyFactor(float factor) {
        // Factors up to 0.5 scale from 0 to 2*factor. Above 0.5 the floor becomes (2*factor - 1)^2
        // and the ceiling is 1. For example, 0.25 gives 0.5*base, and 0.75 gives 0.25 + 0.75*base.
        if (factor <= 0.5F) {
            upper = factor * 2;
            lower = 0;
        } else {
            upper = 1;

            lower = (2 * factor - 1);
            lower *= lower;
        }

        for (int i = 0; i < (result.length); i++) {
            result[i] = lower + (upper - lower) * base[i];
        }

    }
}
