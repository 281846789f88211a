/*
 * Pairs an ObjectId with a byte array; only the byte array has a getter, and it hands back the
 * same array reference that was stored.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class IdentifiedBytes {

    private final ObjectId objectId;

    private final byte[] bytes;

    public IdentifiedBytes(ObjectId objectId, byte[] bytes) {
        this.objectId = objectId;
        this.bytes = bytes;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }
}
