/*
 * Decodes one entry from a byte record into a ChunkRef location and two 16-bit sibling indices. As
 * a Counter2, the entry reads its position from the location's target offset and moves it through
 * that same target.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class CompoundEntry implements Counter2 {
    protected ChunkRef location;
    protected int leftSibling;
    protected int rightSibling;

    /**
     * Mode 0 reads a 20-byte record: 64-bit location fields at offsets 0 and 8, and siblings at 16
     * and 18. Any other mode reads a 12-byte record with 32-bit fields at 0 and 4 and siblings at
     * 8 and 10. The mode is also passed on to ChunkRef.
     */
    public CompoundEntry(byte[] bArr, int i) {
        if (i == 0) {
            location = new ChunkRef(ByteConverter2.toUInt64(bArr, 0), ByteConverter2.toInt64(bArr, 8), i);
            leftSibling = ByteConverter2.toUInt16(bArr, 16);
            rightSibling = ByteConverter2.toUInt16(bArr, 18);
            return;
        }
        location = new ChunkRef(ByteConverter2.toUInt32(bArr, 0), ByteConverter2.toInt32(bArr, 4), i);
        leftSibling = ByteConverter2.toUInt16(bArr, 8);
        rightSibling = ByteConverter2.toUInt16(bArr, 10);
    }

    public CompoundEntry(ChunkRef chunkRef, int i, int i2) {
        location = chunkRef;
        leftSibling = i;
        rightSibling = i2;
    }

    protected CompoundEntry() {
    }

    public final int getRightSibling() {
        return rightSibling;
    }

    public final void setRightSibling(int i) {
        rightSibling = i;
    }

    public final int getLeftSibling() {
        return leftSibling;
    }

    public final ChunkRef getLocation() {
        return location;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final long getPosition() {
        return location.getTarget().getAlignedValue();
    }

    @Override
    public final void seek(long j) {
        location.setTarget(Offset.of(j, 0));
    }

    /**
     * The copy holds the same ChunkRef object, so a seek on either entry moves the position that
     * both of them report.
     */
    @Override
    public Counter2 copy() {
        return new CompoundEntry(location, leftSibling, rightSibling);
    }
}
