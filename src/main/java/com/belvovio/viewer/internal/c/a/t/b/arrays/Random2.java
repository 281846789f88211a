/*
 * Produces pseudo-random doubles by a subtractive method. The constructor fills a 56-slot table
 * from the seed. Each nextInt advances two cursors that start 21 slots apart, writes the
 * difference of their slots back into the table and returns it. sample scales that integer by
 * 1/Integer.MAX_VALUE, and nextDouble returns the result.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

/**
 * Subtractive pseudo-random number generator.
 */
@CalendarMarker
public class Random2 {

    private int inext;
    private int inextp;
    private final int[] seedArray = new int[56];

    public Random2() {
        // The cast keeps only the low 32 bits of the clock value.
        this((int) System.currentTimeMillis());
    }

    public Random2(int Seed) {
        int ii;
        int mj, mk;

        mj = 161803398 - Math.abs(Seed);
        seedArray[55] = mj;
        mk = 1;
        for (int i = 1; i < 55; i++) {
            // 21 and 55 share no factor, so i = 1..54 visits each of slots 1..54 exactly once in a
            // scattered order. Slot 55 is set above, and slot 0 is never used.
            ii = (21 * i) % 55;
            seedArray[ii] = mk;
            mk = mj - mk;
            if (mk < 0)
                mk += Integer.MAX_VALUE;
            mj = seedArray[ii];
        }
        // These four passes mix every slot with the slot 31 positions ahead, wrapping within
        // 1..55.
        for (int k = 1; k < 5; k++) {
            for (int i = 1; i < 56; i++) {
                seedArray[i] -= seedArray[1 + (i + 30) % 55];
                if (seedArray[i] < 0)
                    seedArray[i] += Integer.MAX_VALUE;
            }
        }
        inext = 0;
        inextp = 21;
    }

    private int nextInt() {
        int retval;
        int locINext = inext;
        int locINextp = inextp;
        // Both cursors wrap from 55 back to 1, so slot 0 is never read.
        if (++locINext >= 56) {
            locINext = 1;
        }
        if (++locINextp >= 56) {
            locINextp = 1;
        }
        retval = seedArray[locINext] - seedArray[locINextp];
        // Adding Integer.MAX_VALUE keeps the stored value non-negative; for example, 5 - 10
        // becomes Integer.MAX_VALUE - 5.
        if (retval < 0) {
            retval = retval + Integer.MAX_VALUE;
        }
        seedArray[locINext] = retval;
        inext = locINext;
        inextp = locINextp;
        return retval;
    }

    public double nextDouble() {
        return this.sample();
    }

    protected double sample() {
        return nextInt() * (1.0 / Integer.MAX_VALUE);
    }
}
