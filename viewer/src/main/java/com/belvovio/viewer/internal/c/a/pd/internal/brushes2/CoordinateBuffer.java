/*
 * Holds a pair of x and y float arrays, each starting at length one or at a given capacity. Once
 * lock is called, the public setters ignore new arrays, while the package-level assign methods can
 * still replace them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

/**
 * Buffers two lists of coordinates (x and y).
 */
public final class CoordinateBuffer {

    private float[] ys;
    private float[] xs;

    boolean locked = false;

    public CoordinateBuffer() {
        ys = new float[1];
        xs = new float[1];
    }

    /**
     * A negative capacity makes the array creation throw.
     */
    public CoordinateBuffer(int capacity) {
        xs = new float[capacity];
        ys = new float[capacity];
    }

    void lock() {
        locked = true;
    }

    public float[] getYs() {
        return ys;
    }

    public float[] getXs() {
        return xs;
    }

    public void setYs(float[] ys) {
        if (locked) return;
        this.ys = ys;
    }

    public void setXs(float[] xs) {
        if (locked) return;
        this.xs = xs;
    }

    void assignYs(float[] ys) {
        this.ys = ys;
    }

    void assignXs(float[] xs) {
        this.xs = xs;
    }
}
