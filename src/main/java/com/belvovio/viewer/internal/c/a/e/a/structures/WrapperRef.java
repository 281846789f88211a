/*
 * Refers to a Glyph and carries an integer id that can only be set; it has the same shape as
 * Reference.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class WrapperRef extends Record {
    private int id;

    public final void setId(int value) {
        id = value;
    }

    private Glyph reference;

    public final Glyph getReference() {
        return reference;
    }

    public final void setReference(Glyph value) {
        reference = value;
    }
}
