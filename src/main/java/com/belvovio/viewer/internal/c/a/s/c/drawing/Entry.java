/*
 * Element2 pairing a Matrix2 bounds with a Block entry; both references are stored and returned as
 * given, without copying or null checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.Matrix2;

public final class Entry extends Element2 {
    private Matrix2 bounds;
    private Block entry;

    public final void setBounds(Matrix2 value) {
        this.bounds = value;
    }

    public final Matrix2 getBounds() {
        return this.bounds;
    }

    public final Block getEntry() {
        return this.entry;
    }

    public final void setEntry(Block value) {
        this.entry = value;
    }
}
