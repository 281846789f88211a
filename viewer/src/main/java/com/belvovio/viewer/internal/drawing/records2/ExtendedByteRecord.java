/*
 * Same accessors as ByteRecord: getValue forwards the inherited getLevel, and getKindByte forwards
 * getKind.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class ExtendedByteRecord extends BitfieldBase {
    public ExtendedByteRecord(BaseRecord source) {
        super(source);
    }

    public byte getValue() {
        return this.getLevel();
    }

    public byte getKindByte() {
        return this.getKind();
    }
}
