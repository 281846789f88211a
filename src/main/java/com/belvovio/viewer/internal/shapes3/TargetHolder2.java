/*
 * Holds one DrawingContainer reference on top of ContainedSettings, through a plain getter and
 * setter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class TargetHolder2 extends ContainedSettings {
    /**
     * Stays null until setTarget is called.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer target;

    public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getTarget() {
        return target;
    }

    public void setTarget(DrawingContainer value) {
        target = value;
    }
}
