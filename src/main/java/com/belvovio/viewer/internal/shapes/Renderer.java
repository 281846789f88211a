/*
 * Declares an abstract store of cell values addressed by position, with term, index and byte
 * accessors, and builds a few operations on them. combine copies count terms from another store,
 * walked by a cursor, into this one: a single term through indexOf, several through addRange.
 * insert places a value by looking up its short key, and the flag helpers read and rewrite a flag
 * in byte 0.
 */
package com.belvovio.viewer.internal.shapes;

abstract class Renderer extends SortedRangeSet {

    public abstract boolean isReady();

    public abstract boolean isValid();

    public abstract int getSize();

    public abstract void clear();

    public abstract void setSize(int value);

    public abstract int indexOf(int index, CellValue item);

    public abstract int addRange(int index, CellValue[] collection, int start, int count);

    public abstract FlaggedItem getItem(FlaggedItem item, int offset);

    public abstract void setItem(FlaggedItem item, int offset);

    public abstract int getSlot(int index);

    public abstract void swap(int src, int dst);

    public abstract int readInt(int index);

    public abstract Object getObject(int index);

    public abstract void setTerm(int index, CellValue term);

    public abstract int getIndex(int index);

    public abstract void setIndex(int index, int value);

    public abstract CellValue getTerm(int position, CellValue result);

    public abstract CellValue getTermAt(int index, CellValue result, int flags);

    public abstract void putTerm(int position, CellValue term, int flags);

    public abstract int length();

    public abstract int capacity();

    public abstract void deleteAt(int position);

    public abstract byte getByte(int index);

    public abstract void setByte(int index, byte value);

    public abstract int count();

    public abstract void trim(int size);

    public abstract boolean sameAt(int position1, int position2);

    public abstract Object toObject();

    /**
     * A count of 0 returns position unchanged. With flags 0, a term that getTermAt returns as a
     * separate object is copied into a fresh CellValue rather than stored as is.
     */
    public int combine(int position, Renderer item, int startIndex, int count, int flags) {
        if (count == 0)
            return position;

        CellValue result = new CellValue();

        CellValue term;
        IndexCursor cursor;
        if (count == 1) {
            if (startIndex < 0)
                startIndex = item.seekIndex(-1, false);
            term = item.getTermAt(startIndex, result, 7);
            if (flags == 0 && term != result) {
                result.copyFrom(term);
                term = result;
            }
            return this.indexOf(position, term);
        } else {
            CellValue[] arr = new CellValue[count];
            cursor = item.createNode(startIndex, -1, false);
            for (int i = 0; i < arr.length; i++) {
                term = item.getTermAt(cursor.nextIndex(), result, 7);
                // When getTermAt filled the scratch object, it is kept and a new scratch is made,
                // so later terms do not overwrite earlier array entries.
                if (term == result) {
                    arr[i] = term;
                    result = new CellValue();
                } else if (flags == 0) {
                    result.copyFrom(term);
                    arr[i] = result;
                    result = new CellValue();
                } else {
                    arr[i] = term;
                }
            }
            return this.addRange(position, arr, 0, arr.length);
        }
    }

    public int combineWith(Renderer item, int flags) {
        this.removeAt(-1);
        return this.combine(-1, item, -1, item.size(), flags);
    }

    public boolean isFlagSet() {
        return FlaggedItem.isFlagSet(this.getByte(0));
    }

    public void setFlag(boolean value) {
        byte b1 = this.getByte(0);
        // Byte 0 is written only when the flag actually changes.
        if (FlaggedItem.isFlagSet(b1) != value)
            this.setByte(0, FlaggedItem.withFlag(b1, value));
    }

    public int insert(CellValue value, int flags) {
        int p = this.findIndex(value.shortValue);
        // A negative lookup result encodes the insertion point, for example -3 means the key is
        // absent and belongs at position 2, where indexOf adds it.
        if (p < 0)
            return this.indexOf(-p - 1, value);
        // An existing key is overwritten only when flags is nonzero; with flags 0 the stored term
        // stays and its position is returned.
        if (flags != 0)
            this.putTerm(p, value, flags);
        return p;
    }
}
