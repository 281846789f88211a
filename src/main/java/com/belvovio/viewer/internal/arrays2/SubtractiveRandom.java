package com.belvovio.viewer.internal.arrays2;

/**
 * Implements a cross-platform equivalent of
 * {@code System.Random} class.
 *
 */
@ReflectedAttribute
@SuppressWarnings("serial")
public class SubtractiveRandom {
    private int index1;
    private int index2;
    /**
     * Only slots 1..55 are used, because nextInt wraps to 1 and never touches slot 0.
     */
    private int[] state = new int[56];

    /**
     * Creates a random number generator seeded with the current time.
     */
    public SubtractiveRandom() {
        this((int)System.currentTimeMillis());
    }

    /**
     * Creates a random number generator with a specified seed value.
     * Calling the constructor with the same seed value produces the same generator, which returns the same sequence.
     */
    public SubtractiveRandom(int Seed) {
        int prevValue = (161803398 - Math.abs(Seed));
        state[55] = prevValue;
        int curValue = 1;

        // Initialization loop.
        // Fills the remaining 54 values in the buffer.
        for (int i = 1; i < 55; i++) {
            // Index value for this iteration.
            int ii = (21 * i) % 55;
            // Because 21 and 55 share no factor, ii visits each slot 1..54 exactly once.
            state[ii] = curValue;

            curValue = (prevValue - curValue);
            if (curValue < 0) {
                // Adding Integer.MAX_VALUE keeps every state entry non-negative.
                curValue += Integer.MAX_VALUE;
            }
            prevValue = state[ii];
        }

        // After initializing array, it has to be "mixed"
        // To do that, randomize array again
        for (int loopCount = 1, number = 1; number < 5; number++)
            for (int i = 1; i < 56; i++) {
                state[i] -= state[1 + ((i + 30) % 55)];
                if (state[i] < 0) {
                    state[i] = state[i] + Integer.MAX_VALUE;
                }
            }
        // The two read positions stay 21 apart. They advance together and wrap from 55 to 1.
        index1 = 0;
        index2 = 21;
    }

    /**
     * Generates a random double that spans the full int32 range.
     */
    private double nextFullDouble() {
        // The first value is the magnitude, the parity of the second one its sign
        int number = nextInt();
        if (nextInt() % 2 == 0) {
            number = -number;
        }
        // Maps the signed value into [0, 1). A value of 0 lands near 0.5.
        return (number + 2.147483646E09) / 4.294967293E09;
    }

    /**
     * Generates a non-negative random integer using the subtractive method.
     */
    private int nextInt() {
        // Next value of the state array.
        int number;
        int i1 = index1;
        int i2 = index2;
        if (++i1 >= 56)
            i1 = 1;

        if (++i2 >= 56)
            i2 = 1;

        number = state[i1] - state[i2];
        if (number < 0)
        {
            number += Integer.MAX_VALUE;
        }
        state[i1] = number;
        // Next round.
        index1 = i1;
        index2 = i2;
        return number;
    }

    /**
     * Returns a non-negative random integer that is less than the specified maximum.
     */
    public int nextIntBelow(int maxValue) {
        if (maxValue < 0) {
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentOutOfRangeException2(
                "maxValue",
                "Max value is less than min value.");
        }

        // Because sample() is below 1, the result is in [0, maxValue). A maxValue of 0 always
        // gives 0.
        return (int)(sample() * maxValue);
    }

    /**
     * Returns an integer random number within a specified range.
     */
    public int nextIntRange(int minValue, int maxValue) {
        if (minValue > maxValue) {
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentOutOfRangeException2(
                "minValue",
                "Min value is greater than max value.");
        }

        long range = (long) maxValue - minValue;
        // Ranges wider than int, such as MIN_VALUE to MAX_VALUE (4294967295), use nextFullDouble
        // instead of sample().
        if (range <= Integer.MAX_VALUE) {
            return ((int)(sample() * range) + minValue);
        } else {
            return ((int)(long)(nextFullDouble() * range) + minValue);
        }
    }

    /**
     * Fills the elements of a specified array of bytes with random numbers.
     */
    public void nextBytes(byte[] buffer) {
        if (buffer == null) {
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException3("buffer");
        }

        int k = 0;
        while (k < buffer.length) {
            // nextInt is non-negative, so % 256 gives 0..255. The byte cast turns 128..255 into
            // negative bytes.
            buffer[k++] = (byte)(nextInt() % 256);
        }
    }

    /**
     * Returns a random floating-point number that is greater than or equal to 0.0, and less than 1.0.
     */
    public double nextDouble() {
        return sample();
    }

    /**
     * Generates a sample
     */
    protected double sample() {
        // The constant is 1 / 2147483647, which scales nextInt into [0, 1).
        return nextInt() * 4.656612875245797e-10;
    }
}
