/*
 * Abstract cursor over a ComponentValue's items, read through current() and stepped with moveNext
 * and movePrevious; create chooses the implementation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.components.ComponentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.components.ComponentValue;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

public abstract class Cursor {
    public static Cursor create(ComponentValue list) {
        if (list == null) {
            throw DomExceptions.syntaxError();
        }

        // A list with no parent gets a SimpleCursor, and any list with a parent gets an
        // IndexedCursor.
        if (list.getParent() == null) {
            return new SimpleCursor(list);
        }

        return new IndexedCursor(list);
    }

    public abstract ComponentItem current();

    public abstract boolean moveNext();

    public abstract void movePrevious();
}
