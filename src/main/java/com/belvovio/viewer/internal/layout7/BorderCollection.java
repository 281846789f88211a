/*
 * Presents the border entries of an IndexedValues source as BorderInfo objects, which callers can
 * reach by border key or by position. getBorder maps a key through the source's range to a slot.
 * On the first request it creates the BorderInfo and stores it back, so later calls return the
 * same object. The named getters use fixed keys, and iteration walks positions 0 to count-1
 * through getBorderAt.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.Cursor;

import java.util.Iterator;

public final class BorderCollection implements Iterable<BorderInfo> {
    private IndexedValues source;

    BorderCollection(IndexedValues source) {
        this.source = source;
    }

    public final BorderInfo getBorder(int index) throws Exception {
        Cursor cursor = new Cursor(0);
        // tryGetValue writes the slot into the cursor. A key that is missing from the range throws
        // IllegalStateException instead of returning null.
        boolean error = !source.getRange().tryGetValue(Integer.valueOf(index), cursor);
        int actualIndex = cursor.get();
        if (error)
            throw new IllegalStateException("The requested border is not available for this object.");
        BorderInfo result = (BorderInfo) source.getValueAt(actualIndex);
        if (result == null) {
            result = new BorderInfo(source, actualIndex);
            source.setValueAt(actualIndex, result);
        }
        return (BorderInfo) result;
    }

    public final BorderInfo getBorderAt(int index) throws Exception {
        // Here index is a position in the range's key list, not a border key, so position 0 is
        // whichever key comes first in that list.
        return getBorder((Integer) source.getRange().getKeys().get(index));
    }

    public final BorderInfo getTopBorder() throws Exception {
        return getBorder(1);
    }

    public final BorderInfo getRightBorder() throws Exception {
        return getBorder(2);
    }

    public final BorderInfo getBottomBorder() throws Exception {
        return getBorder(3);
    }

    public final BorderInfo getLeftBorder() throws Exception {
        return getBorder(0);
    }

    public final BorderInfo getDiagonalBorder() throws Exception {
        return getBorder(4);
    }


    public final int getCount12() {
        return source.getRange().getCount();
    }

    final boolean isAvailable(int index) {
        return source.getRange().containsKey(index);
    }

    public final void clearAll() {
        // Iterating creates and caches every BorderInfo that does not exist yet before its
        // formatting is cleared.
        for (BorderInfo border : this)
            border.clearFormatting();
    }


    @Override
    public final Iterator<BorderInfo> iterator() {
        return new BorderIterator(this);
    }

    final boolean anyVisible() {
        for (BorderInfo bd : this)
            if (bd.isVisible())
                return true;

        return false;
    }

    /**
     * hasNext itself advances the position, so each next must follow exactly one hasNext that
     * returned true; calling hasNext twice skips an entry.
     */
    static final class BorderIterator implements Iterator {
        private BorderCollection collection;
        private int index;

        BorderIterator(BorderCollection collection) {
            this.collection = collection;
            index = -1;
        }

        @Override
        public final boolean hasNext() {
            if (index >= collection.getCount12() - 1)
                return false;
            index++;
            return true;
        }

        private BorderInfo nextBorder() {
            try {
                return collection.getBorderAt(index);
            } catch (Exception e1) {
                // getBorderAt declares checked exceptions, which Iterator.next cannot throw, so
                // they are wrapped here.
                throw new RuntimeException(e1);
            }
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return nextBorder();
        }
    }
}
