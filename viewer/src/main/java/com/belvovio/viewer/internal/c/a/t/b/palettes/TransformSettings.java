/*
 * Exposes two read-only doubles; nothing in this class assigns them, so both read 0.0.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public class TransformSettings {

    private double valueA;
    private double valueB;

    public final double getValueA() {
        return valueA;
    }

    public final double getValueB() {
        return valueB;
    }
}
