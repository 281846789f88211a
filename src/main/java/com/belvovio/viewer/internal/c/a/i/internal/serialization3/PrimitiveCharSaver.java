/*
 * Copies a char[] to and from a page cursor in index order. Load creates nothing: it overwrites
 * the given array, reading exactly array.length chars, so an empty array reads none after the
 * seek.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class PrimitiveCharSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            char[] array = (char[])value;
            
            for (char element : array) {
                cursor.writeChar(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            char[] array = (char[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readChar();
            }
        }
    }
}
