/*
 * Carries a Matrix2 bounds and an array of FloatArrayRecord children; the array reference is
 * stored and returned directly, so changing its elements through getChildren changes this bundle's
 * own children.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.Matrix2;

public final class Bundle extends Element2 {
    private Matrix2 bounds;
    private FloatArrayRecord[] children;

    public final Matrix2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Matrix2 value) {
        this.bounds = value;
    }

    public final FloatArrayRecord[] getChildren() {
        return this.children;
    }

    public final void setChildren(FloatArrayRecord[] value) {
        this.children = value;
    }
}
