/*
 * Pairs blend values with positions. Once frozen, the public setters silently ignore new arrays,
 * while the package-private assign methods still replace them; the path brush uses those to build
 * its defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

public final class ColorBlend {
    private float[] values;
    private float[] positions;
    boolean frozen = false;

    public ColorBlend() {
        this.positions = new float[1];
        this.values = new float[1];
    }

    public ColorBlend(int count) {
        this.positions = new float[count];
        this.values = new float[count];
    }

    void freeze() {
        this.frozen = true;
    }

    public float[] getValues() {
        return values;
    }

    public float[] getPositions() {
        return positions;
    }

    public void setValues(float[] value) {
        if (frozen) {
            return;
        }
        this.values = value;
    }

    public void setPositions(float[] value) {
        if (frozen) {
            return;
        }
        this.positions = value;
    }

    /**
     * Ignores the frozen flag.
     */
    void assignValues(float[] value) {
        this.values = value;
    }

    void assignPositions(float[] value) {
        this.positions = value;
    }
}
