package com.belvovio.viewer.internal.tags2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections3.IList2;

/**
 * This implementation provides a fixed list of tag IDs.
 */
public class TagIdProvider implements TypeIdProvider {
    /**
     * The supported tags
     */
    private int[] tagIds = new int[]{256, 257, 259, 262, 258, 277, 338, 278, 320, 273, 279, 296, 282, 283 };

    /**
     * IDs come back in array order, not sorted: 262 precedes 258, and 338 precedes 278.
     */
    public final IList2<Integer> getIds() {
        return SystemArray.asList(SystemArray.wrapVector(tagIds));
    }
}
