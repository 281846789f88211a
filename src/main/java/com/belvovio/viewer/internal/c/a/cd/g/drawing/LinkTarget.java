/*
 * A versioned record that names a kind as an int and an owning BaseNode; the owner reference is
 * stored as given and may be null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class LinkTarget extends ExtendedRecord2 {
    private int kind;
    private BaseNode owner;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final BaseNode getOwner() {
        return owner;
    }

    public final void setOwner(BaseNode value) {
        owner = value;
    }
}
