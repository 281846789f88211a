/*
 * Sums LevelCount amounts into four buckets indexed by level, so a level outside 0 to 3 throws.
 * maxLevel returns the highest nonzero bucket, or 0 when all are zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class SlotTally {
    private final int[] categoryCounts = new int[]{0, 0, 0, 0};

    void add(LevelCount count) {
        if (count == null) {
            return;
        }
        categoryCounts[count.level] += count.count;
    }

    int maxLevel() {
        for (int i = 3; i >= 0; i--) {
            if (categoryCounts[i] != 0) {
                return i;
            }
        }
        return 0;
    }

    int getCount(int category) {
        return categoryCounts[category];
    }
}
