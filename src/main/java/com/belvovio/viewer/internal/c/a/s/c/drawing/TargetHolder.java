/*
 * A Leaf holding one ByteBuffer2 target reference, which is null until set and stored as given.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class TargetHolder extends Leaf {
    private ByteBuffer2 target;

    public final ByteBuffer2 getTarget() {
        return this.target;
    }

    public final void setTarget(ByteBuffer2 value) {
        this.target = value;
    }
}
