/*
 * Delegates each element of an Object[] to a ValueTypeCopier that writes to or reads from the
 * cursor, after a seek and under cursor.lock.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.c.a.i.internal.valuetypes.ValueTypeCopier;
import com.belvovio.viewer.internal.paging.PageCursor;

class ValueTypeArraySaver<T> extends ArraySaver {
    /**
     * Required at construction; null is rejected with NullPointerException so save and load can
     * call it unconditionally.
     */
    private final ValueTypeCopier copier;

    ValueTypeArraySaver(ValueTypeCopier copier) {
        super();
        if (copier == null) {
            throw new NullPointerException("ValueTypeCopier must not be null!");
        }

        this.copier = copier;
    }

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Object[] array = (Object[])value;
            
            for (Object element : array) {
                copier.save(element, cursor);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Object[] array = (Object[])value;
            
            for (Object element : array) {                
                // Slots are never reassigned: load relies on the array already holding objects for
                // the copier to fill.
                copier.load(element, cursor);
            }
        }
    }
}
