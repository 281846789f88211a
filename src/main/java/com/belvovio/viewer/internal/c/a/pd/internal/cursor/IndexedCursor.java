/*
 * Steps through a ComponentValue by a zero-based index that starts at 0; moveNext never moves it
 * past count()-1, and movePrevious never moves it below 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.components.ComponentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.components.ComponentValue;

public class IndexedCursor extends Cursor {
    private ComponentValue list;
    private int index;

    public IndexedCursor(ComponentValue value) {
        list = value;
    }

    @Override
    public ComponentItem current() {
        return list.itemAt(index);
    }

    @Override
    public boolean moveNext() {
        // With count 3 and index 2, the test 3 <= 3 refuses the move, leaving the index on the
        // last item.
        if (list.count() <= index + 1) //count of list - starts from 1, index of list starts from 0
            return false;

        index++;
        return true;
    }

    @Override
    public void movePrevious() {
        if (index > 0)
            index--;
    }
}
