/*
 * Lists fourteen fixed tag ids in a set order that is not ascending, and TagDispatcher applies
 * them in that order.
 */
package com.belvovio.viewer.internal.c.a.t.b.tags;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.IndexedList;

public class FixedTagSource implements TagSource {
    private int[] tagIds = new int[]{
            256, 257, 259, 262, 258, 277, 338, 278, 320, 273, 279, 296, 282, 283
    };

    @Override
    public final IndexedList<Integer> getTags() {

        return BaseArray.asGenericList(BaseArray.wrap(tagIds));
    }
}
