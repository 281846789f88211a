/*
 * AbstractPayload subtype that holds one ByteBuffer2 target reference through a plain getter and
 * setter.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class TargetHolder extends AbstractPayload {

    private ByteBuffer2 target;

    public final ByteBuffer2 getTarget() {
        return this.target;
    }

    public final void setTarget(ByteBuffer2 value) {
        this.target = value;
    }
}
