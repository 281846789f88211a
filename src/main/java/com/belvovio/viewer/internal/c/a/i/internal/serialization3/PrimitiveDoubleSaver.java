/*
 * Saves a double[] as consecutive writeDouble calls and loads by reading back as many doubles as
 * the target array holds. Both directions seek first under cursor.lock, so save and load start at
 * the same place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveDoubleSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            double[] array = (double[])value;
            
            for (double element : array) {
                cursor.writeDouble(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            double[] array = (double[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readDouble();
            }
        }
    }
}
