/*
 * Round-trips an int[] through a page cursor with no header or count, so load depends on the
 * caller passing an array of the saved length; both passes seek and lock the cursor first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveIntSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            int[] array = (int[])value;
            
            for (int element : array) {
                cursor.writeInt(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            int[] array = (int[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readInt();
            }
        }
    }
}
