/*
 * Orders Cell objects by their boolean value, mapped to 0 or 1 and compared as ints. compare casts
 * both arguments to Cell and delegates to compareFlags, which rejects null cells. add only clears
 * the cell's flag, and contains always reports false.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

final class FlagComparator implements SortedItems {

    public final int compareFlags(Cell c1, Cell c2) {
        if (c1 == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { -117 }));
        } else if (c2 == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { -118 }));
        } else {
            return IntFormatter.compare(c1.getBoolValue() ? 1 : 0, c2.getBoolValue() ? 1 : 0);
        }
    }

    @Override
    public final void add(Cell c) {
        c.setBoolValue(false);
    }

    @Override
    public final boolean contains(Cell c) {
        return false;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // Arguments that are not Cell instances fail here with ClassCastException before any null
        // check runs.
        return this.compareFlags((Cell)obj, (Cell)obj1);
    }
}
