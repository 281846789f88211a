/*
 * Mutable holder pairing an ArgbColor source with a float scale; the fields stay null and 0 until
 * they are set.
 */
package com.belvovio.viewer.internal.shapes;

class ViewportState {
    private ArgbColor source;
    private float scale;

    public ArgbColor getSource() {
        return source;
    }

    public void setSource(ArgbColor source) {
        this.source = source;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
