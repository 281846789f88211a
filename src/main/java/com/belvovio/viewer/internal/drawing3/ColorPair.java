/*
 * Holds two Color2 objects created once in the constructor; the setters copy a value's state into
 * them instead of replacing them, so each getter keeps returning the same instance.
 */
package com.belvovio.viewer.internal.drawing3;

/**
 * Defines a pair of colors.
 */
public final class ColorPair {
    private final Color2 second;

    public Color2 getSecond() {
        return second;
    }

    public void setSecond(Color2 value) {
        // A null value throws NullPointerException here.
        value.copyTo(second);
    }

    private final Color2 first;

    public Color2 getFirst() {
        return first;
    }

    public void setFirst(Color2 value) {
        value.copyTo(first);
    }

    public ColorPair() {
        first = new Color2();
        second = new Color2();
    }
}
