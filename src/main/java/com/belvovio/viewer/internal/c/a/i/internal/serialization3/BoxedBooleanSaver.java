/*
 * Stores a Boolean[] through a page cursor and reads it back in place; save and load both seek and
 * then hold the cursor's lock for the whole array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class BoxedBooleanSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Boolean[] array = (Boolean[])value;
            
            for (Boolean element : array) {
                // Auto-unboxing makes a null element throw NullPointerException here, so the array
                // must hold no nulls.
                cursor.writeBoolean(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Boolean[] array = (Boolean[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readBoolean();
            }
        }
    }
}
