/*
 * Handles float[] the same way: values go out in index order and come back into a caller-supplied
 * array whose length must equal the count saved, since no length is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveFloatSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            float[] array = (float[])value;
            
            for (float element : array) {
                cursor.writeFloat(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            float[] array = (float[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readFloat();
            }
        }
    }
}
