/*
 * BaseNode record exposing a mode byte derived from its low byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ByteRecord extends BaseNode {
    public ByteRecord(StyleBase index) {
        super(index);
    }

    public final byte getMode() {
        // Recomputed from lowByte on every call through TypeHelper.toByte; nothing is cached.
        return TypeHelper.toByte(Byte.valueOf(lowByte()), 6);
    }
}
