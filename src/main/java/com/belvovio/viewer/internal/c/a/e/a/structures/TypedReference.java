/*
 * Wraps a single ByteBuffer2 target as an EmfPlusObject, with plain accessors.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class TypedReference extends EmfPlusObject {
    private ByteBuffer2 target;

    public final ByteBuffer2 getTarget() {
        return this.target;
    }

    public final void setTarget(ByteBuffer2 value) {
        this.target = value;
    }
}
