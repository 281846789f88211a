/*
 * Extends ObjectRecord with one ByteWriter target, stored and returned unchanged and null until it
 * is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class TargetHolder extends ObjectRecord {
    private ByteWriter target;

    public final ByteWriter getTarget() {
        return target;
    }

    public final void setTarget(ByteWriter value) {
        target = value;
    }
}
