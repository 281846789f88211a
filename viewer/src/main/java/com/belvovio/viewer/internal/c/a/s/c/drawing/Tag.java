/*
 * Node2 carrying a single integer size, stored and returned without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Tag extends Node2 {
    private int size;

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }
}
