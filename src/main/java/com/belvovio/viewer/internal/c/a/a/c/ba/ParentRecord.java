/*
 * Record holding an integer kind, which can only be set, and a ShapeRecord parent reference that
 * can be read back.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class ParentRecord extends BaseRecord {
    private int kind;


    public final void setKind(int value) {
        this.kind = value;
    }


    private ShapeRecord parent;


    public final ShapeRecord getParent() {
        return this.parent;
    }

    public final void setParent(ShapeRecord value) {
        this.parent = value;
    }

}
