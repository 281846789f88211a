/*
 * Reports the scale by reading the inherited owner's scale value.
 */
package com.belvovio.viewer.internal.visio;

class ScaleRecord extends PackageComponent {
    public float getScale() {
        return owner.getScaleValue();
    }
}
