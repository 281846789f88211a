/*
 * Concrete toggleable element with no fields of its own; createCopy goes through the copy
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class TextOptions2 extends FlaggedElement {
    public TextOptions2() {
    }

    public TextOptions2(TextOptions2 obj) {
        super(obj);
    }

    @Override
    protected Object createCopy() {
        return new TextOptions2(this);
    }
}
