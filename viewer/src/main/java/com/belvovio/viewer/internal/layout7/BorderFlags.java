/*
 * Five independent border-side flags (left, right, top, bottom, inside), with a copy method and a
 * test for whether any is set.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderFlags implements Cloneable {
    private boolean hasLeft;
    private boolean hasRight;
    private boolean hasTop;

    private boolean hasBottom;
    private boolean hasInside;

    final BorderFlags copy() {
        // Every field is a primitive boolean, so the shallow clone shares no state with the
        // original.
        return (BorderFlags) memberwiseClone();
    }

    final boolean isLeft() {
        return hasLeft;
    }

    final void setLeft(boolean value) {
        hasLeft = value;
    }

    final boolean isRight() {
        return hasRight;
    }

    final void setRight(boolean value) {
        hasRight = value;
    }

    final boolean isTop() {
        return hasTop;
    }

    final void setTop(boolean value) {
        hasTop = value;
    }

    final boolean isBottom() {
        return hasBottom;
    }

    final void setBottom(boolean value) {
        hasBottom = value;
    }

    final boolean isInside() {
        return hasInside;
    }

    final void setInside(boolean value) {
        hasInside = value;
    }

    final boolean hasAny() {
        // False only when all five flags are clear, as in a freshly constructed instance.
        return hasLeft || hasRight || hasTop || hasBottom || hasInside;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached for BorderFlags; the
            // checked exception is only rewrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
