/*
 * Holds a thickness and an alpha byte, each written only through its own setter.
 */
package com.belvovio.viewer.internal.shapes3;

class EffectSettings extends PropertyEntry {
    private float thickness;

    public void setThickness(float value) {
        thickness = value;
    }

    private byte alpha;

    public void setAlpha(byte value) {
        alpha = value;
    }
}
