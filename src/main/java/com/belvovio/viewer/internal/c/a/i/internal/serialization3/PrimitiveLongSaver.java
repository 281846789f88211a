/*
 * Writes each long of a long[] after seeking the cursor, and on load reads longs into the given
 * array until it is full. The cursor's lock is held throughout so no other holder of that lock can
 * interleave values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveLongSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            long[] array = (long[])value;
            
            for (long element : array) {
                cursor.writeLong(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            long[] array = (long[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readLong();
            }
        }
    }
}
