/*
 * Holds a RectangleF2 that getter and setter both pass through copy() instead of exposing the
 * field directly; passing null to setBuffer throws before assignment.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class Holder extends Element2 {
    private RectangleF2 buffer;

    public Holder() {
        this.buffer = new RectangleF2();
    }

    public final RectangleF2 getBuffer() {
        return this.buffer.copy();
    }

    public final void setBuffer(RectangleF2 value) {
        this.buffer = value.copy();
    }
}
