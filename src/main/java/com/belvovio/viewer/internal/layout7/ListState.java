/*
 * A mutable holder of two integer values and an array of ColorTransform children.
 */
package com.belvovio.viewer.internal.layout7;

final class ListState {
    /**
     * The two values start at 1 and 2 until a setter runs.
     */
    private int leftValue = 1;
    private int rightValue = 2;
    private ColorTransform[] children;

    final int getLeftValue() {
        return this.leftValue;
    }

    final void setLeftValue(int value) {
        this.leftValue = value;
    }

    final int getRightValue() {
        return this.rightValue;
    }

    final void setRightValue(int value) {
        this.rightValue = value;
    }

    final ColorTransform[] getChildren() {
        return this.children;
    }

    final void setChildren(ColorTransform[] value) {
        this.children = value;
    }

    /**
     * A null array and a zero-length one both count as empty, though getChildren itself can still
     * return null.
     */
    final boolean isEmpty() {
        return this.children == null || this.children.length == 0;
    }
}
