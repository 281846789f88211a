/*
 * Holds two long state values and derives new longs from them through PresetGeometry2.evaluate,
 * using a caller-supplied FunctionDefinition list. The mix methods first let advance adjust the
 * input from a key byte and then run two evaluate steps. The probe methods run only the first
 * step, on the raw input. Both states are set in the constructor and only read afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class LongPairCipher {
    private long stateA;
    private long stateB;

    public LongPairCipher(long a, long b) {
        stateA = 0;
        stateB = 0;
        stateA = a;
        stateB = b;
    }

    /**
     * The stateA side: advance may rewrite index[0] before it is combined with stateA, and the
     * second evaluate then combines that result with a fixed code.
     */
    public long mixA(ItemList<FunctionDefinition> funcs, long t, byte[] key) {
        long[] index = new long[] {t};
        advance(funcs, index, key);
        long temp = PresetGeometry2.evaluate(funcs, (byte)0, index[0], -27273042329602L, stateA);
        return PresetGeometry2.evaluate(funcs, (byte)1, -27273042329608L, temp, 0L);
    }

    /**
     * Mirrors mixA, using stateB and its own pair of fixed codes.
     */
    public long mixB(ItemList<FunctionDefinition> funcs, long b, byte[] key) {
        long[] index = new long[] {b};
        advance(funcs, index, key);
        long temp = PresetGeometry2.evaluate(funcs, (byte)0, index[0], -27273042329603L, stateB);
        return PresetGeometry2.evaluate(funcs, (byte)1, -27273042329609L, temp, 0L);
    }

    /**
     * Runs the same first step as mixA but skips the key adjustment and the second step. probeA(x)
     * therefore equals mixA's intermediate value only when advance leaves x unchanged.
     */
    public long probeA(ItemList<FunctionDefinition> funcs, long a, byte[] key) {
        return PresetGeometry2.evaluate(funcs, (byte)0, a, -27273042329602L, stateA);
    }

    public long probeB(ItemList<FunctionDefinition> funcs, long b, byte[] key) {
        return PresetGeometry2.evaluate(funcs, (byte)0, b, -27273042329603L, stateB);
    }

    // The low two bits of the key entry adjust the value against stateA, the next two against stateB.
    private void advance(ItemList<FunctionDefinition> funcs, long[] index, byte[] key) {
        // Only values below this threshold map to key slots; anything at or above it is left as
        // is.
        if (index[0] >= -27273042329600L)
            return;
        // The slot number grows as the value falls: one below the threshold gives slot 0, and
        // three below gives slot 2. A slot past the end of the key leaves the value unchanged.
        int i = (int)(-27273042329600L - index[0] - 1L);
        if (i >= key.length)
            return;
        // Only the low four bits of the key byte are read, and a zero nibble means no adjustment.
        int b = key[i] & 15;
        if (b == 0)
            return;
        int hi = (byte)(b & 12);
        int lo = (byte)(b & 3);
        // The stateA adjustment runs first, so the stateB branch below sees the already adjusted
        // value.
        if (lo != 0) {
            long h = PresetGeometry2.evaluate(funcs, (byte)1, -27273042329602L, 0L, -27273042329603L);
            long l = PresetGeometry2.evaluate(funcs, (byte)0, -27273042329603L, 1L, -27273042329602L);
            // adv comes from fixed codes only, so it does not depend on the input value or on
            // stateA.
            long adv = PresetGeometry2.evaluate(funcs, (byte)3, h, l, 1L);
            if (lo == 1) {
                index[0] = PresetGeometry2.evaluate(funcs, (byte)0, index[0], adv, 1L);
            } else if (lo == 2) {
                long shift = PresetGeometry2.evaluate(funcs, (byte)1, stateA, 0L, index[0]);
                long sum = PresetGeometry2.evaluate(funcs, (byte)0, shift, adv, 1L);
                index[0] = PresetGeometry2.evaluate(funcs, (byte)1, stateA, 0L, sum);
            } else {
                // Reached with lo equal to 3, the only remaining two-bit value. Here shift comes
                // from stateA and is applied to index both before and after adv is combined in.
                long shift = PresetGeometry2.evaluate(funcs, (byte)0, stateA, 1L, 2L);
                long base = PresetGeometry2.evaluate(funcs, (byte)1, index[0], 0L, shift);
                long sum = PresetGeometry2.evaluate(funcs, (byte)0, base, adv, 1L);
                index[0] = PresetGeometry2.evaluate(funcs, (byte)1, sum, shift, 0L);
            }
        }
        // Uses the fixed codes in the opposite order to the stateA branch, so adv here can differ
        // from the one above.
        if (hi != 0) {
            long h = PresetGeometry2.evaluate(funcs, (byte)1, -27273042329603L, 0L, -27273042329602L);
            long l = PresetGeometry2.evaluate(funcs, (byte)0, -27273042329602L, 1L, -27273042329603L);
            long adv = PresetGeometry2.evaluate(funcs, (byte)3, h, l, 1L);
            if (hi == 4) {
                index[0] = PresetGeometry2.evaluate(funcs, (byte)0, index[0], adv, 1L);
            } else if (hi == 8) {
                long shift = PresetGeometry2.evaluate(funcs, (byte)1, stateB, 0L, index[0]);
                long sum = PresetGeometry2.evaluate(funcs, (byte)0, shift, adv, 1L);
                index[0] = PresetGeometry2.evaluate(funcs, (byte)1, stateB, 0L, sum);
            } else {
                // Reached with hi equal to 12, both bits set, since 0 was excluded and 4 and 8 are
                // handled above.
                long shift = PresetGeometry2.evaluate(funcs, (byte)0, stateB, 1L, 2L);
                long base = PresetGeometry2.evaluate(funcs, (byte)1, index[0], 0L, shift);
                long sum = PresetGeometry2.evaluate(funcs, (byte)0, base, adv, 1L);
                index[0] = PresetGeometry2.evaluate(funcs, (byte)1, sum, shift, 0L);
            }
        }
    }
}
