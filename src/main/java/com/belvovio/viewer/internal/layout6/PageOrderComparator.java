/*
 * Orders cells by comparing their Decimal contents and rejects null cells with
 * ArgumentNullException. add overwrites a cell's content with a fixed Decimal, and contains always
 * returns false.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;

final class PageOrderComparator implements SortedItems {

    public final int compareItems(Cell x, Cell y) {
        if (x == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{-117}));

        if (y == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{-118}));

        // The content of y is copied before the comparison, and the sign of the result follows
        // compareValue on the content of x.
        return x.getContent().compareValue(y.getContent().copy());
    }

    @Override
    public final void add(Cell cell) {
        cell.setContent(new Decimal(StringDecoder.decode(new byte[]{-61})).copy());
    }

    @Override
    public final boolean contains(Cell cell) {
        return false;
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareItems((Cell) o, (Cell) o2);
    }
}
