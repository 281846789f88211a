/*
 * Mutable holder of two ints and a flag, read and set through plain getters and setters; a new
 * instance holds 0, 0 and false.
 */
package com.belvovio.viewer.internal.mime;

final class TransformResult {
    private int first;
    private int second;

    private boolean enabled;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int value) {
        second = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
