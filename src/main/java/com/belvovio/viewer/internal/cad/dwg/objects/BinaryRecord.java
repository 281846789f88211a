/*
 * Type 6 record body made of two 8-byte offsets, two unsigned 32-bit flag words and an 8-byte
 * size, followed by that many payload bytes. AcisLoader copies these bytes into pending group
 * items.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

class BinaryRecord extends RecordBody {
    private long primaryOffset;
    private long secondaryOffset;
    private long flagsA;
    private long flagsB;
    private long dataSize;
    private byte[] payload;

    @Override
    public int getType() {
        return 6;
    }

    public final void setPrimaryOffset(long value) {
        primaryOffset = value;
    }

    public final void setSecondaryOffset(long value) {
        secondaryOffset = value;
    }

    public final void setFlagsA(long value) {
        flagsA = value;
    }

    public final void setFlagsB(long value) {
        flagsB = value;
    }

    public final long getDataSize() {
        return dataSize;
    }

    public final void setDataSize(long value) {
        dataSize = value;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    @Override
    public void read(ByteReader reader, Record.ParseContext context) {
        setPrimaryOffset(reader.readLong());
        setSecondaryOffset(reader.readLong());
        setFlagsA(reader.readUInt());
        setFlagsB(reader.readUInt());
        setDataSize(reader.readLong());
        // Rejects sizes below zero or above the inclusive span left to the limit. With limit 99
        // and position 60, 40 bytes remain, so a size of 41 throws.
        if (getDataSize() < 0L || getDataSize() > reader.getLimit() - reader.getPosition() + 1L) {
            throw new IllegalArgumentException("Data size exceeds available data");
        }
        setPayload(reader.readBytes(getDataSize()));
    }
}
