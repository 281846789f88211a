/*
 * BaseNode record exposing a toggle byte computed from its low byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ToggleRecord extends BaseNode {
    public ToggleRecord(StyleBase index) {
        super(index);
    }

    public final byte getToggle() {
        // Uses the same conversion as ByteRecord.getMode and recomputes it on every call.
        return TypeHelper.toByte(Byte.valueOf(lowByte()), 6);
    }
}
