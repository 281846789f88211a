/*
 * Direct-mapped color cache: an ARGB value maps to one of 2^hashBits slots by multiplying it by a
 * fixed constant, keeping the low 32 bits and taking their top hashBits bits. Storing a color
 * overwrites whatever that slot held. With hashBits 0 no table is made, and after clear the table
 * is gone, so every access fails.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class ColorCache {
    private int hashBits;
    private int hashShift;
    private int[] table;
    private static final long HASH_MULTIPLIER = 506832829L;

    ColorCache(int hashBits) {
        if (hashBits == 0) {
            return;
        }

        this.table = new int[1 << hashBits];
        this.hashShift = 32 - hashBits;
        this.hashBits = hashBits;
    }

    void clear() {
        this.table = null;
    }

    boolean contains(int argb) {
        // Example with hashBits 4: the shift is 28, so the index is the top 4 bits of the 32-bit
        // product, between 0 and 15.
        long hash = HASH_MULTIPLIER * (long) argb & 4294967295L;
        hash = (hash >> this.hashShift) & 4294967295L;
        int key = this.table[(int) hash];
        return key == argb;
    }

    void copyFrom(ColorCache src) {
        Debug2.assertTrue(src != null, "Does not meet the condition 'src != null'");
        Debug2.assertTrue(src.hashBits == this.hashBits, "Does not meet the condition 'src.hashBits == this.hashBits'");
        System.arraycopy(src.table, 0, this.table, 0, (int) (1L << this.hashBits));
    }

    long hash(int argb) {
        long hash = HASH_MULTIPLIER * (long) argb & 4294967295L;
        hash = (hash >> this.hashShift) & 4294967295L;
        return hash;
    }

    void insert(int argb) {
        long hash = HASH_MULTIPLIER * (long) argb & 4294967295L;
        hash = (hash >> this.hashShift) & 4294967295L;
        this.table[(int) hash] = argb;
    }

    /**
     * key must already be a slot index, such as a value returned by hash.
     */
    public final int lookup(long key) {
        Debug2.assertTrue(key >> this.hashBits == 0L, "Does not meet the condition (key >> this.hashBits) == 0");
        return this.table[(int) key];
    }

    void store(long key, int argb) {
        Debug2.assertTrue(key >> this.hashBits == 0L, "Does not meet the condition (key >> this.hashBits) == 0u");
        this.table[(int) key] = argb;
    }
}
