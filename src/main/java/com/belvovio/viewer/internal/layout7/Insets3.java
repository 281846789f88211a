/*
 * Stores four side insets, each with a flag recording whether it was explicitly given, under a key
 * prefix used for style property names. Only sides whose flag is on are written by save, and load
 * sets only sides present in the declarations, so unset sides survive a round trip as unset. The
 * rotate and rotateBack methods build remapped copies through the subclass's copy method and are
 * exact inverses for the same rotation and ltr arguments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class Insets3 {
    private double top;
    private double right;
    private double bottom;
    private double left;
    private boolean topSet;
    private boolean rightSet;
    private boolean bottomSet;
    private boolean leftSet;
    /**
     * Prefix joined directly to "top", "right", "bottom" and "left" to form the property names
     * that save and load use.
     */
    private String key;

    protected Insets3(String key) {
        StringUtils.checkNotNull(key);
        this.key = key;
    }

    /**
     * Copies values, flags and key, so a copy made through this constructor keeps which sides were
     * set.
     */
    protected Insets3(final Insets3 value) {
        this.key = value.key;
        this.top = value.top;
        this.topSet = value.topSet;
        this.right = value.right;
        this.rightSet = value.rightSet;
        this.bottom = value.bottom;
        this.bottomSet = value.bottomSet;
        this.left = value.left;
        this.leftSet = value.leftSet;
    }

    public abstract Object copy();

    // Returns a copy with the sides remapped for the given rotation; rotation 0 only swaps left and right when ltr is set.
    protected final Insets3 rotate(int rotation, boolean ltr) {
        final Insets3 clone = (Insets3)this.copy();
        // Rotations other than 0, 1 and 2 fall through and return an unchanged copy.
        switch (rotation) {
            case 1:
            case 2:
                // Each value setter also forces its flag to true, so the following flag setter
                // must come second to restore the source side's real flag; swapping the two calls
                // would mark unset sides as set.
                clone.setTop(ltr ? this.right : this.left);
                clone.setTopSet(ltr ? this.rightSet : this.leftSet);
                clone.setRight(this.top);
                clone.setRightSet(this.topSet);
                clone.setBottom(ltr ? this.left : this.right);
                clone.setBottomSet(ltr ? this.leftSet : this.rightSet);
                clone.setLeft(this.bottom);
                clone.setLeftSet(this.bottomSet);
                break;
            case 0:
                if (ltr) {
                    clone.setRight(this.left);
                    clone.setRightSet(this.leftSet);
                    clone.setLeft(this.right);
                    clone.setLeftSet(this.rightSet);
                    break;
                }
                break;
        }
        return clone;
    }

    // Reverses the remapping done by rotate.
    protected final Insets3 rotateBack(int rotation, boolean ltr) {
        final Insets3 clone = (Insets3)this.copy();
        switch (rotation) {
            case 1:
            case 2:
                // Inverts rotate. With ltr, rotate maps T,R,B,L to R,T,L,B, and this maps them
                // back. Without ltr, rotate gives L,T,R,B, and taking top from right, right from
                // bottom, bottom from left and left from top restores T,R,B,L.
                clone.setTop(this.right);
                clone.setTopSet(this.rightSet);
                clone.setRight(ltr ? this.top : this.bottom);
                clone.setRightSet(ltr ? this.topSet : this.bottomSet);
                clone.setBottom(this.left);
                clone.setBottomSet(this.leftSet);
                clone.setLeft(ltr ? this.bottom : this.top);
                clone.setLeftSet(ltr ? this.bottomSet : this.topSet);
                break;
            case 0:
                if (ltr) {
                    clone.setRight(this.left);
                    clone.setRightSet(this.leftSet);
                    clone.setLeft(this.right);
                    clone.setLeftSet(this.rightSet);
                    break;
                }
                break;
        }
        return clone;
    }

    /**
     * An unset side writes nothing, even if its value is nonzero, so the reader sees it as
     * missing.
     */
    final void save(final CssStyle2 writer) {
        if (this.topSet) {
            writer.writeDouble(this.key + "top", this.top, 4);
        }
        if (this.rightSet) {
            writer.writeDouble(this.key + "right", this.right, 4);
        }
        if (this.bottomSet) {
            writer.writeDouble(this.key + "bottom", this.bottom, 4);
        }
        if (this.leftSet) {
            writer.writeDouble(this.key + "left", this.left, 4);
        }
    }

    /**
     * Missing values leave both the side and its flag untouched. A present value goes through the
     * setter and so also marks the side as set.
     */
    protected final void load(final CssStyle2 style) {
        final StyleDeclarations definitions = style.getDeclarations();
        double value7;
        if (!DoubleComparer.isMissing(value7 = definitions.getDouble(this.key + "top"))) {
            this.setTop(value7);
        }
        double value8;
        if (!DoubleComparer.isMissing(value8 = definitions.getDouble(this.key + "right"))) {
            this.setRight(value8);
        }
        double value9;
        if (!DoubleComparer.isMissing(value9 = definitions.getDouble(this.key + "bottom"))) {
            this.setBottom(value9);
        }
        double value10;
        if (!DoubleComparer.isMissing(value10 = definitions.getDouble(this.key + "left"))) {
            this.setLeft(value10);
        }
    }

    final double getTop() {
        return this.top;
    }

    /**
     * Assigning any value, zero included, marks the side as explicitly set.
     */
    final void setTop(final double value) {
        this.top = value;
        this.topSet = true;
    }

    final boolean isTopSet() {
        return this.topSet;
    }

    final void setTopSet(final boolean value) {
        this.topSet = value;
    }

    final double getRight() {
        return this.right;
    }

    final void setRight(final double value) {
        this.right = value;
        this.rightSet = true;
    }

    final boolean isRightSet() {
        return this.rightSet;
    }

    final void setRightSet(final boolean value) {
        this.rightSet = value;
    }

    final double getBottom() {
        return this.bottom;
    }

    final void setBottom(final double value) {
        this.bottom = value;
        this.bottomSet = true;
    }

    final boolean isBottomSet() {
        return this.bottomSet;
    }

    final void setBottomSet(final boolean value) {
        this.bottomSet = value;
    }

    final double getLeft() {
        return this.left;
    }

    final void setLeft(final double value) {
        this.left = value;
        this.leftSet = true;
    }

    final boolean isLeftSet() {
        return this.leftSet;
    }

    final void setLeftSet(final boolean value) {
        this.leftSet = value;
    }

    /**
     * True only when every one of the four sides is flagged, whether set through a value or
     * directly through a flag setter.
     */
    final boolean allSet() {
        return this.topSet && this.rightSet && this.bottomSet && this.leftSet;
    }
}
