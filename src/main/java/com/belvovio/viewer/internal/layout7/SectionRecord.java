/*
 * Binary record for section positioning: a kind, two offsets, an extent, and a last index and last
 * offset, read and written as six ints in one fixed order. The three-argument constructor and
 * toSectionInfo convert to and from SectionInfo, which carries the two offsets and the last index
 * and offset but not the kind or extent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class SectionRecord extends RecordBase
{
    private int kind;
    private int offsetX;
    private int offsetY;
    int extent;
    private int lastIndex;
    private int lastOffset;
    
    SectionRecord() {
        // Passes the record type code 61458 and 1 to the base.
        super(61458, 1);
    }
    
    SectionRecord(final int type, final int param, final SectionInfo info) {
        this();
        this.kind = type;
        this.extent = param;
        if (info != null) {
            this.offsetX = info.offsetX;
            this.offsetY = info.offsetY;
            this.lastIndex = info.lastIndex;
            this.lastOffset = info.lastOffset;
        }
        else {
            // Without info, the offsets start at 0 and the last index and offset at -1.
            this.offsetX = 0;
            this.offsetY = 0;
            this.lastIndex = -1;
            this.lastOffset = -1;
        }
    }
    
    @Override
    protected final void readFields(final BinaryReader input) throws Exception {
        // The field order must match writeFields exactly, or records read back with swapped
        // values.
        this.kind = input.readInt();
        this.offsetX = input.readInt();
        this.offsetY = input.readInt();
        this.extent = input.readInt();
        this.lastIndex = input.readInt();
        this.lastOffset = input.readInt();
    }
    
    @Override
    protected final void writeFields(final ByteWriterWrapper output) throws Exception {
        output.writeInt(this.kind);
        output.writeInt(this.offsetX);
        output.writeInt(this.offsetY);
        output.writeInt(this.extent);
        output.writeInt(this.lastIndex);
        output.writeInt(this.lastOffset);
    }
    
    final SectionInfo toSectionInfo() {
        return new SectionInfo(this.offsetX, this.offsetY, this.lastIndex, this.lastOffset);
    }
}
