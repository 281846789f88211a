/*
 * Keeps an ordered list of font mappers that can be added, removed and cleared, and walked with an
 * iterator that copies the list's own enumerator state into a private cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public final class FontCollection2 implements Iterable<FontMapper> {
    private GenericList<FontMapper> items = new GenericList<FontMapper>();
    private final Object syncRoot = new Object();

    public int size() {
        return items.size();
    }

    public GenericList.Enumerator<FontMapper> iterator() {
        return new FontIterator(items);
    }

    public void add(FontMapper font) {
        items.addItem(font);
    }

    public void clear() {
        items.clear();
    }

    public void remove(FontMapper font) {
        // Removing a mapper that is not in the list does nothing.
        if (items.containsItem(font)) {
            items.removeItem(font);
        }
    }

    private class FontIterator extends GenericList.Enumerator {
        private GenericList.Enumerator<FontMapper> cursor;
        private int position = 0;

        public FontIterator(GenericList<FontMapper> source) {
            if (cursor == null) {
                cursor = new GenericList.Enumerator<FontMapper>();
            }
            // The cursor takes the state of a new enumerator of the source, so hasNext, next and
            // reset all act on it.
            source.iterator().copyStateTo(cursor);
        }

        /**
         * Removal through the iterator is ignored; use the collection's remove instead.
         */
        public void remove() {
        }

        public boolean hasNext() {
            return cursor.hasNext();
        }

        public FontMapper nextFont() {
            position++;
            return cursor.next();
        }

        public void reset() {
            cursor.reset();
            position = 0;
        }

        public Object next() {
            return nextFont();
        }
    }
}
