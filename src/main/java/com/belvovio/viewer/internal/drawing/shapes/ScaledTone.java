/*
 * Abstract tone that adds a scale, defaulting to 10, and an offset, defaulting to 0, to ToneBase.
 */
package com.belvovio.viewer.internal.drawing.shapes;

abstract class ScaledTone extends ToneBase {
    float scale = 10.0f;
    float offset = 0.0f;

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    public ScaledTone(int level) {
        super(level);
    }
}
