/*
 * Base record tied to its owning collection; index starts at -1, and getType returns 13 unless a
 * subclass overrides it.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class Record {
    RecordCollection3 owner;
    int position;
    int index;

    Record(RecordCollection3 parent) {
        this.owner = parent;
        this.index = -1;
    }

    public int getType() {
        return 13;
    }
}
