/*
 * Keeps a list of width and height pairs, appending them by index and comparing lists pair by
 * pair.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.Casts;
import com.belvovio.viewer.internal.shapes.core.util.collections.ListUtils;

class PairList extends ItemList6 {
    int addPair(int width, int height) {
        IntSize i = new IntSize();
        i.width = width;
        i.height = height;
        ListUtils.add(this.items, i);
        // The returned index is the position just appended, for example 0 for the first pair.
        return this.items.size() - 1;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a PairList compares unequal; otherwise both lists must match in
        // count and in every pair at the same position, so order matters.
        PairList list = Casts.tryCast(obj, PairList.class);
        if (list == null) {
            return false;
        } else if (this.getCount() != list.getCount()) {
            return false;
        } else {
            for(int i = 0; i < this.getCount(); ++i) {
                IntSize x = this.items.get(i);
                IntSize y = list.items.get(i);
                if (x.height != y.height || x.width != y.width) {
                    return false;
                }
            }

            return true;
        }
    }
}
