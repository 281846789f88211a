/*
 * Supplies fourteen TIFF tag ids in a fixed, non-numeric order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagids;

public class DefaultTagIdSource implements TagIdSource {
    private int[] tagIds = new int[]{256,
            257,
            259,
            262,
            258,
            277,
            338,
            278,
            320,
            273,
            279,
            296,
            282,
            283};

    @Override
    public int[] getTagIds() {
        // Returns the field array itself, so changing an element changes this source's list.
        return tagIds;
    }
}
