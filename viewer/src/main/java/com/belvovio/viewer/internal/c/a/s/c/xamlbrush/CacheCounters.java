/*
 * Holds two counts, a dirty flag and a StateFlags instance, each behind a getter; a new instance
 * starts at zero counts, not dirty, with its own StateFlags.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

public class CacheCounters {
    private int bookmarkCount;
    private int imageCount;
    private boolean dirty;
    private StateFlags state = new StateFlags();

    public final int getBookmarkCount() {
        return this.bookmarkCount;
    }

    public final int getImageCount() {
        return this.imageCount;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final StateFlags getState() {
        return this.state;
    }
}
