package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public class BitfieldValueRecord extends AbstractBitfieldRecord {
    /**
     * Gets the 4-bit field stored in bits 8 to 11 of the flags.
     */
    public final byte getBitfieldValue() {
        // Bits 8 to 11 and the flags byte are read independently of each other.
        return this.getBitfield();
    }

    /**
     * Gets the value.
     */
    public final byte getValue() {
        return this.getFlagsByte();
    }

    @Override
    public int getPayloadSize() {
        // Zero payload, because both values live in the header flags.
        return 0;
    }

    public BitfieldValueRecord() {
        setType((short) 16435);
    }

    public BitfieldValueRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }
}
