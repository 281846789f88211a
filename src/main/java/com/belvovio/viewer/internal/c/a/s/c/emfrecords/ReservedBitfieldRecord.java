/*
 * Bitfield record with no payload of its own; the no-argument constructor only stamps its type
 * code.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public class ReservedBitfieldRecord extends AbstractBitfieldRecord {
    public ReservedBitfieldRecord() {
        setType( (short) 16433);
    }

    public ReservedBitfieldRecord(RecordHeader header) {
        super(header);
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
