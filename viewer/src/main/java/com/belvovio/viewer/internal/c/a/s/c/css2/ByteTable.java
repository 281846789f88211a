/*
 * Holds three 256-entry arrays indexed by byte value; every position starts at -1 and every flag
 * starts false.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class ByteTable {
    public int[] lastPositions;
    public boolean[] seenFlags;
    public boolean[] usedFlags;

    public ByteTable() {
        lastPositions = new int[256];
        seenFlags = new boolean[256];
        usedFlags = new boolean[256];

        for (int i = 0; i < lastPositions.length; i++) {
            lastPositions[i] = -1;
            seenFlags[i] = false;
            usedFlags[i] = false;
        }
    }
}
