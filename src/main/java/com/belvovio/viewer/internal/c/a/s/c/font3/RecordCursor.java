/*
 * Steps an index forward through a byte stack's current length.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class RecordCursor {
    protected ByteStack stream;
    protected int index;

    public RecordCursor(ByteStack stream) {
        this.stream = stream;
        // Starting at -1 makes the first moveNext land on 0.
        this.index = -1;
    }

    public final boolean moveNext() {
        // For a length of 3 this yields 0, 1 and 2, then false with the index left at 2; an empty
        // stack gives false at once, with the index still -1.
        if (index < stream.getCurrentLength() - 1L) {
            index++;
            return true;
        } else {
            return false;
        }
    }

    public final int getIndex()
    {
        return index;
    }

    public final ByteStack getStream()
    {
        return stream;
    }
}
