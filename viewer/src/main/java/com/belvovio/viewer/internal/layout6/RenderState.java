/*
 * Holds an index and several per-item rendering flags as plain mutable fields, with no validation
 * and no link between them.
 */
package com.belvovio.viewer.internal.layout6;

public class RenderState {
    /**
     * Starts at 0, and every flag starts false; setIndex accepts any int, including negative
     * values.
     */
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    private boolean visible;

    public final void setVisible(boolean value) {
        visible = value;
    }

    private boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    private boolean selected;

    public final void setSelected(boolean value) {
        selected = value;
    }

    private boolean dirty;

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    private boolean locked;

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }
}
