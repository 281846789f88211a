/*
 * Exposes the inherited getLevel as getValue, and getKind as getKindByte.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class ByteRecord extends BitfieldBase {
    public ByteRecord(BaseRecord source) {
        super(source);
    }

    public byte getValue() {
        return this.getLevel();
    }

    public byte getKindByte() {
        return this.getKind();
    }
}
