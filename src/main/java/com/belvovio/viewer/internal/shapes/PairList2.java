/*
 * Keeps start/end pairs as IntPair3 entries in the inherited items list, and looks each one up by
 * the order it was added.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.util.collections.ListUtils;

public class PairList2 extends BarcodeSymbology {
    int addPair(int start, int end) {
        IntPair3 pair3 = new IntPair3(start, end);
        ListUtils.add(this.items, pair3);
        // This is the appended pair's index, which getPair and get accept.
        return this.items.size() - 1;
    }

    public IntPair3 getPair(int index) {
        return (IntPair3) this.items.get(index);
    }

    @Override
    public Object get(int index) {
        return this.getPair(index);
    }
}
