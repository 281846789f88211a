/*
 * Stores a Character[] through a page cursor and refills a caller-sized array from it; the array
 * length alone sets how many chars load reads, so it must match what was saved.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.paging.PageCursor;

class BoxedCharacterSaver extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Character[] array = (Character[])value;
            
            for (Character element : array) {
                // A null element fails on unboxing with NullPointerException.
                cursor.writeChar(element);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        synchronized (cursor.lock) {
            cursor.seek();
            Character[] array = (Character[])value;
            
            for (int i = 0; i < array.length; i++) {                
                array[i] = cursor.readChar();
            }
        }
    }
}
