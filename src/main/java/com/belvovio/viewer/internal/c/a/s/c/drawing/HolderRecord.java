/*
 * Holds a root TableRecord and a size as independent values on a Group. Neither is checked, and
 * neither is derived from the other.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class HolderRecord extends Group {
    private TableRecord root;
    private int size;

    public final TableRecord getRoot() {
        return this.root;
    }

    public final void setRoot(TableRecord value) {
        this.root = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }
}
