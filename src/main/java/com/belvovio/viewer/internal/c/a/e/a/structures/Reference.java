/*
 * Refers to a Glyph target and stores an integer id that can only be set.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Reference extends Record {
    private int id;

    public final void setId(int value) {
        id = value;
    }

    private Glyph target;

    public final Glyph getTarget() {
        return target;
    }

    public final void setTarget(Glyph value) {
        target = value;
    }
}
