package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Record holding a single 32-bit value
 */
public class IntRecord extends Record {
    private int value;

    /**
     * New records get type 0x40A and value 1.
     */
    public IntRecord() {
        getHeader().setRecordType(0x40A);
        this.value = 1;
    }

    @Override
    protected void readBody(com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader) {
        this.value = reader.readInt32();
    }

    @Override
    public void writeBody(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer) {
        writer.writeInt32(this.value);
    }

    @Override
    public int getDataSize() {
        return 0x4;
    }

    /**
     * Gets the value as an unsigned 32-bit number.
     *
     * @return The long
     */
    public final long getValue() {
        // Stored signed but returned unsigned; a stored -1 reads as 4294967295.
        return (long) (this.value) & 0xFFFFFFFFL;
    }

    /**
     * Only the low 32 bits are kept; 4294967296 becomes 0.
     */
    public final void setValue(long value) {
        this.value = (int) value;
    }
}
