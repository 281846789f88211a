/*
 * Holds a name, size and style. copy and copyFrom transfer all three fields, and the three flags
 * are fixed as visible, unlocked and not dirty.
 */
package com.belvovio.viewer.internal.shapes;

class DrawState2 {
    String name;
    int size;
    int style;

    DrawState2() {
    }

    DrawState2(String name, int size) {
        this.name = name;
        this.size = size;
    }

    boolean isVisible() {
        return true;
    }

    boolean isLocked() {
        return false;
    }

    boolean isDirty() {
        return false;
    }

    DrawState2 copy() {
        DrawState2 copy = new DrawState2(name, size);
        copy.style = style;
        return copy;
    }

    void copyFrom(DrawState2 subject) {
        name = subject.name;
        size = subject.size;
        style = subject.style;
    }
}
