/*
 * Holds one int rotation value with a getter and a setter, stored without normalizing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Rotation2 extends StyleElement {
    private int rotation;

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        this.rotation = value;
    }
}
