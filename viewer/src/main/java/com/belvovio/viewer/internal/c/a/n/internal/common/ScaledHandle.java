/*
 * Base type pairing an int handle fixed at construction with a mutable float scale that starts at
 * 1.0.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

public class ScaledHandle {
    private final int handle;
    private float scale = 1.0f;

    protected ScaledHandle(int handle) {
        this.handle = handle;
    }

    public int getHandle() {
        return this.handle;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float f) {
        this.scale = f;
    }
}
