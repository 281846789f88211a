/*
 * Walks forward through a PositionTable, keeping the current index and the position cached for it.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class IndexCursor {
    private PositionTable sequence;
    private int index;
    private int position;

    public IndexCursor(PositionTable sequence, int index, int position) {
        this.sequence = sequence;
        this.index = index;
        this.position = position;
    }

    /**
     * Refreshes the cached position from the table for the new index; the position passed to the
     * constructor is used as given, not looked up.
     */
    public final void advance() {
        ++this.index;
        this.position = sequence.getPositionAt(this.index);
    }

    /**
     * True once index reaches the table's count.
     */
    public final boolean isAtEnd() {
        return (sequence.getCount() <= index);
    }

    public final int getIndex() {
        return index;
    }

    public final int getPosition() {
        return position;
    }
}
