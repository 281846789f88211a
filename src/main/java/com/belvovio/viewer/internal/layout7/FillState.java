/*
 * Carries a fill's settings: a BoundsRect mode starting at DEFAULT, a shading, a pattern geometry
 * and a flag. Shading and pattern are created on first get, so a getter returns null only when a
 * setter stored null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class FillState implements Cloneable {
    private BoundsRect mode;
    private Shading shading;
    private ShapeGeometry pattern;
    private boolean flag;

    FillState() {
        this.mode = BoundsRect.DEFAULT;
    }

    /**
     * Clones the fields, then deep-copies pattern and shading so edits to the copy leave this
     * state alone; mode stays shared.
     */
    final FillState copy() {
        final FillState copy = (FillState) this.memberwiseClone();
        if (this.pattern != null) {
            copy.pattern = this.pattern.copy();
        }
        if (this.shading != null) {
            copy.shading = this.shading.copy();
        }
        return copy;
    }

    final ShapeGeometry getPattern() {
        if (this.pattern == null) {
            this.pattern = new ShapeGeometry();
        }
        return this.pattern;
    }

    final void setPattern(final ShapeGeometry value) {
        this.pattern = value;
    }

    final boolean isFlag() {
        return this.flag;
    }

    final void setFlag(final boolean value) {
        this.flag = value;
    }

    final Shading getShading() {
        if (this.shading == null) {
            this.shading = new Shading();
        }
        return this.shading;
    }

    final void setShading(final Shading value) {
        this.shading = value;
    }

    final BoundsRect getMode() {
        return this.mode;
    }

    final void setMode(final BoundsRect value) {
        this.mode = value;
    }

    /**
     * The class implements Cloneable, so clone is not expected to throw here; the checked
     * exception is only wrapped.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
