/*
 * ExtendedRecord subtype that pairs an AbstractBrush reference with an int flag word and inherits
 * a PackedHeader; the setters store arguments, including null, without checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class BrushHolder extends ExtendedRecord {

    private AbstractBrush brush;
    private int flags;

    public final AbstractBrush getBrush() {
        return this.brush;
    }

    public final void setBrush(AbstractBrush value) {
        this.brush = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
