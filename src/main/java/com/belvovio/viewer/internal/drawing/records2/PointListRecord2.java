/*
 * Record holding a RectangleF2 allocated at construction, with getValue forwarding the inherited
 * getLevel.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class PointListRecord2 extends BitfieldBase {
    /**
     * Never reassigned, so getTransform returns this same instance every time.
     */
    private RectangleF2 transform = new RectangleF2();

    public PointListRecord2(BaseRecord source) {
        super(source);
    }

    public byte getValue() {
        return this.getLevel();
    }

    public RectangleF2 getTransform() {
        return this.transform;
    }

    /**
     * Calls copyTo on the argument with this record's own transform as target; a null argument
     * throws NullPointerException.
     */
    public void copyTransformTo(RectangleF2 transform) {
        transform.copyTo(this.transform);
    }
}
