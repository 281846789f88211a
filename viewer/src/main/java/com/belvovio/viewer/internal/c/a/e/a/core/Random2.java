/*
 * Subtractive pseudo-random generator: the constructor fills a 56-slot table (slot 0 unused) from
 * the seed, and each draw subtracts two slots 21 apart and stores the result back, so a given seed
 * always yields the same outputs. The no-argument form seeds from the current time in
 * milliseconds, cut to an int.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

public class Random2 {

    public Random2() {
        this((int) System.currentTimeMillis());
    }

    public Random2(int seed) {
        // Fill the subtractive generator state from the seed.
        int mj = 161803398 - Math.abs(seed);
        state[55] = mj;
        int mk = 1;
        for (int i = 1; i < 55; i++) {
            // Multiplying by 21 modulo 55 scatters the writes: i = 1, 2 and 3 fill slots 21, 42
            // and 8.
            int ii = 21 * i % 55;
            state[ii] = mk;
            mk = mj - mk;
            if (mk < 0)
                mk += Integer.MAX_VALUE;
            mj = state[ii];
        }
        for (int k = 1; k < 5; k++) {
            for (int i = 1; i < 56; i++) {
                state[i] -= state[1 + (i + 30) % 55];
                if (state[i] < 0)
                    state[i] += Integer.MAX_VALUE;
            }
        }
        inext = 0;
        inextp = 21;
        seed = 1;
    }

    private int nextInt() {
        int retVal;
        int locINext = inext;
        int locINextp = inextp;

        // Both indices wrap from 55 back to 1; the first draw after construction moves them to 1
        // and 22 and returns state[1] - state[22].
        if (++locINext >= 56)
            locINext = 1;
        if (++locINextp >= 56)
            locINextp = 1;

        retVal = state[locINext] - state[locINextp];

        if (retVal < 0)retVal += Integer.MAX_VALUE;state[locINext] = retVal;
        inext = locINext;
        inextp = locINextp;

        return retVal;
    }

    public double nextDouble() {
        return sampleDouble();
    }

    protected double sampleDouble() {
        return nextInt() * 4.6566128752457969E-10;
    }

    private int inext;
    private int inextp;
    private int[] state = new int[56];

}
