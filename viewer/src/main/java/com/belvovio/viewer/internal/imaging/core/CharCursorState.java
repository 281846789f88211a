/*
 * Mutable holder for three ints (first, count and last), each starting at 0, and an enabled flag
 * that starts true. The setters store values as given, with no check linking the three numbers.
 */
package com.belvovio.viewer.internal.imaging.core;

public class CharCursorState {

    private int first = 0;
    private int count = 0;
    private int last = 0;
    private boolean enabled = true;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getLast() {
        return this.last;
    }

    public final void setLast(int value) {
        this.last = value;
    }

    public final int getFirst() {
        return this.first;
    }

    public final void setFirst(int value) {
        this.first = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

}
