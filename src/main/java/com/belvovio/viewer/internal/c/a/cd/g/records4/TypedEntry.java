/*
 * Gives entries an int kind and a label on top of StyleElement; ImageEntry, ShapeEntry and
 * TextEntry inherit both unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public abstract class TypedEntry extends StyleElement {
    private int kind;
    private String label;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
