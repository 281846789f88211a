/*
 * Supplies a fixed list of 14 tag ids in non-numeric order, returning the same array on each call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tags;

public class DefaultTagIds implements TagIdProvider {
    private int[] tagIds = new int[]{256, 257, 259, 262, 258, 277, 338, 278, 320, 273, 279, 296, 282, 283};

    @Override
    public int[] getTagIds() {
        return tagIds;
    }
}
