/*
 * Writes a boolean[] element by element at the cursor's seek position and reads it back into an
 * existing array. Holding cursor.lock across seek and the loop keeps other users of that lock from
 * moving the cursor midway.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveBooleanSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            boolean[] array = (boolean[])value;
            
            for (boolean element : array) {
                cursor.writeBoolean(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            boolean[] array = (boolean[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readBoolean();
            }
        }
    }
}
