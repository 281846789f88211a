/*
 * Handles short[] arrays by seeking, then making one writeShort or readShort call per index while
 * holding cursor.lock; load fills the passed array and returns nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveShortSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            short[] array = (short[])value;
            
            for (short element : array) {
                cursor.writeShort(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            short[] array = (short[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readShort();
            }
        }
    }
}
