/*
 * Holds an unsigned 32-bit id that starts at 0xFFFFFFFF; setId stores a value and resolves the
 * parent only when the low 32 bits differ, skipping a null parent.
 */
package com.belvovio.viewer.internal.shapes3;

class IndexedItem extends LayoutBase {
    private long privateId = 0xFFFFFFFFL;

    public final long getId() {
        return privateId;
    }

    public final void setId(long value) {
        if ((privateId & 0xFFFFFFFFL) != (value & 0xFFFFFFFFL)) {
            privateId = value;
            notifyChanged();
        }
    }

    private final LazyValueNode parent;

    public IndexedItem(LazyValueNode parent) {
        this.parent = parent;
    }

    private void notifyChanged() {
        if (parent != null) {
            parent.resolve();
        }
    }
}
