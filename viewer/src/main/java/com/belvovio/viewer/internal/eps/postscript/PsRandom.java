/*
 * Replaces Random's generator with one holding a 32-bit state, which setSeed and getSeed scramble
 * and unscramble with a fixed constant.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.util.Random;

/**
 * 32-bit linear congruential generator.
 */
public class PsRandom extends Random{
    
    private long seed;
    private static final long multiplier = 0x5DEECE66DL;
    private static final long addend = 0xBL;
    private static final long mask = (1L << 32) - 1;

    public synchronized void setSeed(int _seed) {
        // XOR with the constant, then masking to 32 bits; getSeed undoes this, so it returns the
        // given seed until next is called.
        seed = ((long) _seed ^ 0x5DEECE66DL) & ((1L << 32) - 1);
    }

    @Override
    protected synchronized int next(int bits) {
        seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 32) - 1);
        // Returns the top bits of the 32-bit state, e.g. next(8) gives its highest byte.
        return (int) (seed >>> (32 - bits));
    }

    public synchronized int getSeed() {
        return (int) (seed ^ multiplier);
    }

    public PsRandom() {
        // Seeds from the clock, truncated to int.
        this((int) System.currentTimeMillis());
    }

    public PsRandom(int seed0) {
        setSeed(seed0);
    }
}
