/*
 * Bitfield record with no payload that exposes the inherited bitfield as flags8 and the header's
 * flags byte as a style value, both readable and writable through paired accessors.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public class FlagsRecord extends AbstractBitfieldRecord {
    public FlagsRecord() {
        setType( (short) 16436);
    }

    public FlagsRecord(RecordHeader header) {
        super(header);
    }

    public final byte getFlags8() {
        return getBitfield();
    }

    public final void setFlags8(byte value) {
        setBitfield(value);
    }

    public final byte getStyle() {
        return getFlagsByte();
    }

    public final void setStyle(byte value) {
        setFlagsByte(value);
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
