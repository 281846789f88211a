/*
 * Immutable holder for an id, a count, a long offset and an Offset position, all set in the
 * constructor; the position object is stored and returned as passed, so callers share it.
 */
package com.belvovio.viewer.internal.mime;

class Settings {
    private final int id;
    private final int count;
    private final long offset;
    private final Offset position;

    public Settings(int id, int count, long offset, Offset position) {
        this.id = id;
        this.count = count;
        this.offset = offset;
        this.position = position;
    }

    public final Offset getPosition() {
        return this.position;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getId() {
        return this.id;
    }
}
