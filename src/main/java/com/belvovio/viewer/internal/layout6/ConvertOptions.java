/*
 * A page type built on CachedPage that holds a count, a level, several on/off flags, a byte buffer
 * and a list of Entry items. Every setter stores its argument as given, with no checks. In the
 * code shown, only the byte buffer and the entry list can be read back. The entry list is created
 * once by each constructor and handed out directly, so callers fill and edit it in place.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

public class ConvertOptions extends CachedPage {
    private int count;
    private boolean ready;
    private byte[] data;
    private boolean dirty;
    private boolean visible;
    private boolean locked;
    private boolean enabled;
    private int level;
    /**
     * Final and created in both constructors, so it is never null. getEntries returns this same
     * list rather than a copy.
     */
    private final VersionedList<Entry> entries;

    public ConvertOptions() {
        this.entries = new VersionedList<Entry>();
    }

    /**
     * Passes the index to the CachedPage constructor. The public constructor uses the superclass
     * default instead.
     */
    ConvertOptions(int index) {
        super(index);
        this.entries = new VersionedList<Entry>();
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setReady(boolean value) {
        this.ready = value;
    }

    final byte[] getData() {
        return this.data;
    }

    /**
     * Keeps a reference to the caller's array, so later writes to that array are seen through
     * getData.
     */
    final void setData(byte[] value) {
        this.data = value;
    }

    final void setDirty(boolean value) {
        this.dirty = value;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    final VersionedList<Entry> getEntries() {
        return this.entries;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * A selection flag paired with an index. Both start at false and 0 until they are set.
     */
    static class Entry {
        private boolean selected;
        private int index;

        public final boolean isSelected() {
            return this.selected;
        }

        public final void setSelected(boolean value) {
            this.selected = value;
        }

        public final int getIndex() {
            return this.index;
        }

        public final void setIndex(int value) {
            this.index = value;
        }
    }
}
